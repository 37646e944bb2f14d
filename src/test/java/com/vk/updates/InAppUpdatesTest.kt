/*
 * Checks that InAppUpdates offers an update only after the callbacks' timestamp has moved far
 * enough, and that starting the update reports a download. The computation scheduler is replaced
 * by a TestScheduler, so time moves only when the test advances it. The main looper is idled so
 * that posted callbacks run before each assertion.
 */
package com.vk.updates

import android.os.Looper
import com.dalsaza.lite.MainActivity
import com.vk.updates.core.InAppUpdates
import com.vk.updates.core.InAppUpdatesCallbacks
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InAppUpdatesTest {
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun anUpdateOlderThanItsThresholdIsOfferedAndStartingItDownloadsIt() {
        val clock = TestScheduler()
        // From here on, every use of the computation scheduler runs on this clock, which only
        // moves when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = ArrayList<String>()
        var now = 10_000L
        val updates = InAppUpdates(activity, object : InAppUpdatesCallbacks {
            override fun getTimestamp() = now

            override fun onInAppUpdateDownloaded(version: Int) {
                events.add("downloaded $version")
            }

            override fun onInAppUpdateAvailable(request: InAppUpdatesCallbacks.UpdateRequest) {
                events.add("available")
            }
        }, Schedulers.trampoline(), 1_000L, true)
        updates.onResume()
        fun check() {
            updates.checkForUpdate()
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
        check()
        assertEquals(emptyList<String>(), events)
        // The timestamp moves from 10 000 to 12 000. That is 2 000 past the first check and beyond
        // the 1 000 passed to InAppUpdates, so this check is expected to offer the update where
        // the first one did not.
        now += 2_000L
        check()
        assertEquals(listOf("available"), events)
        updates.startUpdate(102)
        assertEquals(listOf("available", "downloaded 2"), events)
    }
}
