/*
 * Checks that playback and API measurements taken by VigoVideo and VigoApi reach the current
 * session and leave as video_metrics and api_metrics analytics events to the server from
 * StandIns.start(). A fixed progress provider stands for the player. Analytics must be flushed and
 * then sent before the server's events are read; otherwise the events are not there yet.
 */
package com.vk.vigo

import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.MD5
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VigoTest {
    /** A video whose player is 1.5 s into 95 s, half of it buffered. */
    private fun video() = VigoVideo().apply {
        setProvider(object : VigoVideo.PlayerProgress {
            override fun getBufferedPercentage() = 50
            override fun getCurrentPosition() = 1500L
            override fun getDuration() = 95000L
        })
    }

    @Test
    fun playerAndApiMeasurementsReachTheSessionAndTheMetrics() {
        val server = StandIns.start()
        val video = video()
        video.start("2_1", "https://vk.com/video2_1", true, "feed", false)
        video.onPlayerPlay()
        video.onPlayerStateChanged(true, 2, 95000L, 1500L, 50)
        video.onPlayerError(RuntimeException("decoder"))
        video.stop()
        VigoApi.addSuccessMeasurement(1, 200, 0, 120L, "https://api.vk.com/method/users.get")
        // Measurements added between collectOff and collectOn are expected to be dropped. The
        // error added here is absent from session.record, which holds only the success.
        VigoApi.collectOff()
        VigoApi.addErrorMeasurement(1, 500, 0, "timeout")
        VigoApi.collectOn()

        val session = VigoApi.session!!
        assertEquals(listOf("5d18", MD5.hash("1")), listOf(session.svcid, session.userHash))
        assertEquals(listOf("api ok 1 200 0 120 https://api.vk.com/method/users.get"), session.record)
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        val metrics = server.events.filter { it.getString("e") in setOf("video_metrics", "api_metrics") }.map { it.getString("e") to it.getJSONObject("params") }
        assertEquals(listOf("video_metrics", "api_metrics"), metrics.map { it.first })
        val playback = metrics[0].second
        assertEquals(listOf("2_1", 1, 1, 1500L), listOf(playback.getString("video_id"), playback.getInt("bufferings"), playback.getInt("errors"), playback.getLong("position")))
        assertEquals("success", metrics[1].second.getString("result"))
        server.close()
    }

    @Test
    fun aSecondVideoEndsTheFirstsMeasurementsAndKeepsItsOwn() {
        val server = StandIns.start()
        val video = video()
        video.start("2_1", "https://vk.com/video2_1", true, "feed", false)
        // Starting a second video is expected to end the first one's measurements. The result is
        // two video_metrics events, each with its own id and host.
        video.start("2_2", "https://127.0.0.1/video2_2", true, "feed", false)
        // Blocks until the scheduled executor has run an empty task, so work queued before it can
        // finish before the state change below.
        VkExecutors.scheduledExecutor().submit {}.get()
        video.onPlayerStateChanged(true, 2, 95000L, 1500L, 50)
        video.stop()

        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        val playbacks = server.events.filter { it.getString("e") == "video_metrics" }.map { it.getJSONObject("params") }
        // Only the second video counts the buffering; the first one's count stays at 0.
        assertEquals(listOf(listOf("2_1", "vk.com", 0), listOf("2_2", "127.0.0.1", 1)), playbacks.map { listOf(it.getString("video_id"), it.getString("host"), it.getInt("bufferings")) })
        server.close()
    }
}
