package com.dalsaza.lite

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import com.vk.navigation.Navigator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): starts the app under Robolectric and opens the launcher, or the
 * Activity or Navigator fragment named by the system property start.open (through its companion's argument-free newNavigator() if it has one), as Android would by
 * intent, with the fragment's string arguments in start.args (key=value,...); start.tab picks a tab of the home screen by its place in the bar. It prints the texts on
 * the screen and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as LiteApplication
        val server = StandIns.start()
        val name = System.getProperty("start.open").orEmpty()
        val cls = if (name.isEmpty()) MainActivity::class.java else Class.forName(name)
        val intent = if (Fragment::class.java.isAssignableFrom(cls)) {
            // A fragment whose companion has newNavigator() opens through it, with the arguments it sets.
            val companion = cls.declaredFields.find { it.name == "Companion" }?.get(null)
            @Suppress("UNCHECKED_CAST")
            (companion?.javaClass?.methods?.find { it.name == "newNavigator" && it.parameterCount == 0 }?.invoke(companion) as Navigator? ?: Navigator(cls as Class<out Fragment>)).apply {
                System.getProperty("start.args")?.split(',')?.forEach { args.putString(it.substringBefore('='), it.substringAfter('=')) }
            }.createIntent(app)
        } else {
            Intent(app, cls)
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        System.getProperty("start.tab")?.let { activity.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = it.toInt() }
        // Two seconds for the screen's API answers, which come from other threads; the screen's clock goes with them.
        repeat(100) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("Screen of ${activity.javaClass.name}:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
        server.close()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
