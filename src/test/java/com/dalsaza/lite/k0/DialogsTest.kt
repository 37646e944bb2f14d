/*
 * Checks two dialog classes on a MainActivity. For PromptDialog it checks the non-empty rule and
 * the submit callback; for VKBottomSheetDialog it checks that the content is shown and that back
 * closes it. Each step idles the main looper so posted show, click and dismiss work runs before
 * the asserts.
 */
package com.dalsaza.lite.k0

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new test class instance per test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun promptDialogSubmitsTheTextOnlyOnceSomethingIsTyped() {
        var submitted: CharSequence? = null
        PromptDialog(activity).setTitleResId(R.string.app_name).enableRequireNonEmpty().setSubmitListener { submitted = it }.show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // With enableRequireNonEmpty, OK starts disabled while android.R.id.input is empty and
        // turns on as soon as text is set.
        assertFalse(ok.isEnabled)
        dialog.findViewById<EditText>(android.R.id.input)!!.setText("Chess")
        assertTrue(ok.isEnabled)
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Chess", submitted.toString())
    }

    @Test
    fun bottomSheetShowsItsContentAndClosesOnBack() {
        val dialog = VKBottomSheetDialog(activity)
        dialog.setTitleText("Sheet")
        val content = TextView(activity).apply { text = "Content" }
        dialog.setContentView(content)
        dialog.show()
        // idleFor advances the looper clock by a second rather than only running due tasks, so
        // timed show and hide work can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(dialog.isShowing)
        assertTrue(content.isShown)
        // The content's root being the dialog's decor view shows it sits in the dialog's window,
        // not the activity's.
        assertTrue(content.rootView === dialog.window!!.decorView)
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
    }
}
