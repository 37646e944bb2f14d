/*
 * Plays tracks through AdPlayerHelper on Robolectric's ShadowMediaPlayer and checks play, pause,
 * resume, seek, completion and errors against the events the listener records; a last test checks
 * how DownloadTrackFileConverter converts a download. Each test registers its URL with
 * addMediaInfo or addException before playing it, so the shadow player has a duration or a failure
 * for that source. Playback time moves only when idle advances the main looper's clock, so
 * positions are read after idle calls. events is a field of the test instance, and JUnit makes a
 * new instance for each test, so every test starts with an empty list.
 */
package com.dalsaza.lite.audio

import android.net.Uri
import android.os.Looper
import com.dalsaza.lite.audio.http.converter.DownloadFileConverterListener
import com.dalsaza.lite.audio.player.DownloadTrackFileConverter
import com.dalsaza.lite.audio.player.MediaPlayerHelperI
import com.dalsaza.lite.audio.player.ads.AdPlayerHelper
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioHelpersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : MediaPlayerHelperI.MediaPlayerHelperListener {
        override fun onPlayerSwitched(id: Int) {}
        override fun onCompleted(helper: MediaPlayerHelperI) { events.add("completed") }
        override fun onPrepared(helper: MediaPlayerHelperI, duration: Int) { events.add("prepared $duration") }
        override fun onPlaybackUpdate(helper: MediaPlayerHelperI, bufferedPercent: Int, bufferedSize: Long, bufferedPosition: Long) {}
        override fun onError(helper: MediaPlayerHelperI, errorType: MediaPlayerHelperI.MediaPlayerHelperListener.ErrorType) { events.add("error") }
        override fun onPositionChanged(helper: MediaPlayerHelperI, millis: Int) { events.add("position") }
    }

    /**
     * With the default 0, only tasks already due run, and the clock does not move.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aTrackPlaysPastItsEmptyAdRollsPausesSeeksAndCompletes() {
        val url = "https://cdn.example/track.mp3"
        // MediaInfo(3000, 0): a track 3000 ms long that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(3000, 0))
        val helper = AdPlayerHelper(MediaPlayerHelperI.Type.EXO, app, 1, 2, listener, false)
        helper.play(MusicTrack(), url, null)
        idle(1000)
        assertEquals(PlayState.PLAYING, helper.state)
        assertTrue(helper.currentPosition > 0)
        // pause returns true when it takes effect, and the position must then stay put through
        // another second.
        assertTrue(helper.pause())
        val paused = helper.currentPosition
        idle(1000)
        assertEquals(paused, helper.currentPosition)
        // Seeking to 2500 in a 3000 ms track leaves 500 ms, so the next idle second runs to the
        // end and completed becomes the last event.
        assertTrue(helper.resume() && helper.seekTo(2500))
        idle(1000)
        // prepared carries the 3000 ms duration from the registered MediaInfo.
        assertEquals("prepared 3000", events.first())
        assertTrue("position" in events)
        assertEquals("completed", events.last())
    }

    @Test
    fun aTrackPausedBeforeItIsReadyWaitsForResume() {
        val url = "https://cdn.example/early.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(3000, 0))
        val helper = AdPlayerHelper(MediaPlayerHelperI.Type.EXO, app, 1, 2, listener, false)
        // This overload takes 1000 before the URL, and while the track is paused before it starts,
        // currentPosition reports that 1000.
        helper.play(MusicTrack(), 1000, url, null)
        assertTrue(helper.pause())
        idle(1000)
        assertEquals(1000L, helper.currentPosition)
        // Playing again, then pause(null) and resume, must start playback, so the position moves
        // on.
        helper.play(MusicTrack(), url, null)
        helper.pause(null)
        assertTrue(helper.resume())
        idle(1000)
        assertTrue(helper.currentPosition > 0)
    }

    @Test
    fun aTrackThatCantBeReadReportsAnError() {
        val url = "https://cdn.example/broken.mp3"
        // The registered exception makes this data source fail, and that must reach onError as the
        // only event.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(url)), IOException("unreadable"))
        AdPlayerHelper(MediaPlayerHelperI.Type.EXO, app, 1, 2, listener, false).play(MusicTrack(), url, null)
        idle()
        assertEquals(listOf("error"), events)
    }

    @Test
    fun aDownloadedFileIsXoredByOffsetUntilCancelled() {
        // Values 0 to 250, repeating, so the output's first bytes can be checked and the content
        // varies from byte to byte.
        val input = ByteArray(70000) { (it % 251).toByte() }
        val progress = mutableListOf<Int>()
        fun convert(bytes: ByteArray, cancelAfter: Int) = ByteArrayOutputStream().also {
            DownloadTrackFileConverter().convert(ByteArrayInputStream(bytes), it, object : DownloadFileConverterListener {
                // Cancelling depends on the progress reports: cancelAfter is how many chunks may
                // be reported before isCancelled turns true.
                override fun isCancelled() = progress.size >= cancelAfter
                override fun onProgress(bytes: Int) { progress.add(bytes) }
            })
        }.toByteArray()
        val stored = convert(input, Int.MAX_VALUE)
        // The 70000 bytes arrive as one 65536-byte chunk and then the remaining 4464.
        assertEquals(listOf(65536, 70000 - 65536), progress)
        // Each byte is expected XORed with a value tied to its offset: input 0 with 13, input 1
        // with 30.
        assertEquals((0 xor 13).toByte(), stored[0])
        assertEquals((1 xor 30).toByte(), stored[1])
        // Converting the output again restores the input, because XOR with the same values undoes
        // itself.
        assertArrayEquals(input, convert(stored, Int.MAX_VALUE))
        progress.clear()
        // With cancelAfter 0, isCancelled is true from the start, yet one full 65536-byte chunk is
        // still expected in the output.
        assertEquals(65536, convert(input, 0).size)
    }
}
