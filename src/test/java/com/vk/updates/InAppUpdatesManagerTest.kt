/*
 * Checks MainActivity's in-app update offer. With inapp_updates_delay on at 1000 and the update
 * marked available since 0, a dialog offers the update, and its Update button downloads it and
 * shows Install in a snackbar. The update source is the FakeAppUpdateManager from Play Core that
 * AppUpdateManagerFactory returns. RxJava's computation scheduler is swapped for a TestScheduler
 * so that timed steps run only when the test moves the clock. tearDown undoes the scheduler, the
 * update and the toggles.
 */
package com.vk.updates

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.StandIns
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.vk.core.preference.Preference
import com.vk.toggle.FeatureManager
import com.vk.updates.core.InAppUpdates
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InAppUpdatesManagerTest {
    /** The toggles and the store are the process's: they go back to the stand-in's defaults. */
    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        (AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication()) as FakeAppUpdateManager).setUpdateAvailable(0)
        val server = StandIns.start()
        FeatureManager.load()
        server.close()
    }

    /**
     * Flattens the tree into its leaf views rather than strings, so callers can filter for Button
     * or TextView; ViewGroups themselves never appear in the result.
     */
    private fun android.view.View.texts(): List<android.view.View> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOf(this)

    @Test
    fun withTheToggleOnAStaleUpdateIsOfferedOnTheHomeScreenAndItsDownloadCanBeInstalled() {
        val data = File.createTempFile("updates", ".json").apply {
            writeText(JSONObject(File("stubs/api-data.json").readText()).put("toggles", JSONObject()
                .put("inapp_updates_delay", JSONObject().put("enable", true).put("value", "1000"))).toString())
        }
        val server = StandIns.start(data = data)
        FeatureManager.load()
        server.close()
        (AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication()) as FakeAppUpdateManager).setUpdateAvailable(3)
        // The time the update became available is stored as 0.
        Preference.putLong(InAppUpdates.PREFS_NAME, InAppUpdates.KEY_UPDATE_BECOME_AVAILABLE, 0L)
        val clock = TestScheduler()
        // Every request for the computation scheduler now gets this TestScheduler, so its timers
        // fire only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // At most 100 rounds: while no dialog is showing, sleep 20 ms of real time, move the clock
        // 5 s and run main-thread work; rounds after the dialog appears do nothing.
        repeat(100) {
            if (ShadowDialog.getLatestDialog() == null) {
                Thread.sleep(20)
                clock.advanceTimeBy(5, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        val sheet = ShadowDialog.getLatestDialog()!!
        // single requires exactly one Button in the dialog reading "Update".
        sheet.window!!.decorView.texts().filterIsInstance<Button>().single { it.text == "Update" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The snackbar's texts are taken from every TextView under the activity's decor view.
        val snackbarTexts = home.window.decorView.texts().filterIsInstance<TextView>().map { it.text.toString() }
        assertEquals(true, "The update is downloaded" in snackbarTexts && "Install" in snackbarTexts)
    }
}
