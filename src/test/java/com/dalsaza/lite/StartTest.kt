/*
 * Checks the app's start-up under Robolectric: the objects the application sets up on creation,
 * the launcher's title, API call logging switched on by debug preferences, the analytics events
 * sent when the home screen stops, and the server clock's retry after a failed request. Tests that
 * touch the API first call StandIns.start, which points the API host setting at a local server and
 * signs a user in, and they close that server themselves. The ServerClock test drives the clock
 * with its own resolver and needs no server.
 */
package com.dalsaza.lite

import com.vk.api.base.ApiConfig
import com.vk.api.base.ApiRequest
import com.vk.core.preference.Preference
import com.vk.stats.AppUseTime
import org.json.JSONObject
import org.junit.Assert.assertTrue
import java.io.File
import com.vk.core.util.AppContextHolder
import io.reactivex.plugins.RxJavaPlugins
import com.vk.utils.time.ServerClock
import com.vk.utils.time.ServerTimeResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun applicationRunsStartUpObjectsAndLauncherOpens() {
        val app = RuntimeEnvironment.getApplication() as LiteApplication
        // The application must already be registered as the shared context, with its error
        // reporter as RxJava's global handler, when Robolectric hands it over and before any
        // activity exists.
        assertSame(app, AppContextHolder.context)
        assertSame(ErrorReporter, RxJavaPlugins.getErrorHandler())
        assertNotNull(ApiConfig.apiManager)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Lite", activity.title)
    }

    @Test
    fun debugSettingsLogApiCallsToTheLogFile() {
        val server = StandIns.start()
        // Both flags are committed before the request runs, so this request is logged and the log
        // goes to log.txt in the app's files directory.
        Preference.getDefault().edit().putBoolean("__dbg_api", true).putBoolean("__dbg_log_to_file", true).commit()
        ApiRequest<JSONObject>("users.get").addParam("user_ids", "2").execute()
        server.close()
        // execute returns only with the answer, so the call has been made by now and its method
        // name is expected in the log file even though the server is already closed.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "log.txt").readText().contains("users.get"))
    }

    @Test
    fun analyticsOfTheLaunchAndTheTimeInTheAppAreSentWhenItGoesToTheBackground() {
        val server = StandIns.start()
        Preference.getDefault().edit().putBoolean("__dbg_force_send", true).commit()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppUseTime.onSectionOpened(AppUseTime.Section.support, null)
        AppUseTime.onSectionClosed(AppUseTime.Section.support, null)
        home.stop()
        // Events come in from another thread, so this waits up to 100 × 20 ms = 2 s for
        // app_use_time and stops sleeping once one is seen; it never fails on its own and leaves
        // that to the assertions below.
        repeat(100) { if (server.events.none { it.getString("e") == "app_use_time" }) Thread.sleep(20) }
        server.close()
        // The feed's story tiles report their showing too, as the stories load.
        assertEquals(setOf("app_launch_theme", "app_use_time"), server.events.map { it.getString("e") }.toSet() - "stories_preview_shown")
        val times = server.events.last { it.getString("e") == "app_use_time" }.getJSONObject("params").getJSONArray("times")
        // The times list must hold the support section opened and closed above first, then the
        // whole app.
        assertEquals(listOf("support", "app"), (0 until times.length()).map { times.getJSONObject(it).getString("target") })
    }

    @Test
    fun theServerClockRetriesAFailedTimeRequest() {
        var tries = 0
        var shift: Pair<Long, Long>? = null
        // One hour ahead of the device clock, so a shift that was never applied is easy to tell
        // apart.
        val serverTime = System.currentTimeMillis() + 3_600_000
        ServerClock.init(object : ServerTimeResolver {
            override fun isAvailable() = true

            // The first call fails and each later call succeeds with serverTime, so the shift
            // callback can only fire if sync asks again after the failure.
            override fun resolve(callback: ServerTimeResolver.Callback) = if (++tries == 1) callback.onFailure() else callback.onSuccess(serverTime)
        }) { last, new -> shift = last to new }
        ServerClock.sync()
        assertEquals(serverTime, shift!!.second)
        // The server time must be about an hour ahead; the 100 000 ms of slack below the hour
        // covers the time spent between sync and this check.
        assertTrue(ServerClock.getServerTime()!! - System.currentTimeMillis() in 3_500_000..3_600_000)
    }
}
