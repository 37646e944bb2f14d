package com.vk.stickers

import android.app.Activity
import com.airbnb.lottie.LottieCompositionFactory
import com.dalsaza.lite.StandIns
import com.vk.stickers.views.animation.VKAnimationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StickerViewsTest {
    @Test
    fun anAnimatedStickerLoadsItsAnimationFile() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VKAnimationView(activity).also { activity.setContentView(it) }
        // Another test may have played this sticker: its animation is fetched anew.
        LottieCompositionFactory.clearCache(activity)
        // The /s/ path serves stubs/stickers/3.json and records the path in served.
        view.loadAnimation("http://${server.host}/s/3.json", true, 3)
        StandIns.await { view.composition != null }
        server.close()
        // The list holds exactly one path, because the cache was cleared and the file was fetched
        // once.
        assertEquals(listOf("/s/3.json"), server.served)
        assertEquals(64, view.composition!!.bounds.width())
    }

    @Test
    fun anAnimationThatFailsToParseIsLoggedAndNotThrown() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VKAnimationView(activity).also { activity.setContentView(it) }
        // A PNG given as the animation file cannot parse as an animation, so the failure should be
        // logged under tag L.
        view.loadAnimation("http://${server.host}/s/2_128.png", false, 2)
        // Fails with AssertionError if the log line has not appeared within about 20 s.
        StandIns.await { ShadowLog.getLogsForTag("L").any { it.msg.startsWith("Unable to load the animation of sticker 2") } }
        server.close()
        assertEquals(null, view.composition)
    }
}
