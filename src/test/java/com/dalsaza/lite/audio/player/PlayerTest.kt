package com.dalsaza.lite.audio.player

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.dalsaza.lite.StandIns
import com.vk.dto.music.MusicTrack
import com.vk.music.player.LoopMode
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerModel
import com.vk.music.session.MediaSessionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun track(id: Int, seconds: Int) = MusicTrack().apply {
        this.id = id
        ownerId = 2
        title = "Track $id"
        duration = seconds
        url = "https://cdn.example/$id.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
    }

    private fun connect(): Player {
        StandIns.start().close()
        val service = Robolectric.setupService(PlayerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(Intent()))
        var player: Player? = null
        PlayerConnection.connectAndRun { player = it }
        idle()
        return player!!
    }

    @Test
    fun aListPlaysThroughTheServiceWithItsNotificationAndGoesOnToTheNextTrack() {
        val player = connect()
        player.playTracks(listOf(track(1, 2), track(2, 60)), 0, null)
        idle(500)
        assertEquals(PlayState.PLAYING, player.state)
        assertEquals("Track 1", shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            .extras.getString("android.title"))
        idle(2000)
        assertEquals(1, player.currentIndex())
        assertEquals("Track 2", player.trackInfo!!.getTitle())
    }

    @Test
    fun theLoopModeDecidesWhatFollowsTheLastTrack() {
        val player = connect()
        player.playTracks(listOf(track(1, 60), track(2, 2)), 1, null)
        player.loopMode = LoopMode.TRACK
        idle(2500)
        assertEquals(1, player.currentIndex())
        player.loopMode = LoopMode.LIST
        idle(2500)
        assertEquals(0, player.currentIndex())
        player.playNext("next")
        player.loopMode = LoopMode.NONE
        idle(2500)
        assertEquals(PlayState.STOPPED, player.state)
    }

    @Test
    fun theHeadsetKeyTogglesAndItsDoubleClickPlaysNext() {
        val player = connect()
        val session = MediaSessionCallbackImpl(player, MediaSessionHelper.Controls(player))
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
        fun pressAfter(ms: Long) = idle(ms).also { session.onMediaButtonEvent(press) }
        session.onPlay()
        assertEquals(PlayState.IDLE, player.state)
        player.playTracks(listOf(track(1, 60), track(2, 60)), 0, null)
        pressAfter(100)
        assertEquals(PlayState.PAUSED, player.state)
        pressAfter(1000)
        assertEquals(PlayState.PLAYING, player.state)
        pressAfter(1000)
        pressAfter(100)
        assertEquals(1, player.currentIndex())
        assertTrue(player.isPlaying)
    }

    @Test
    fun aListPlaysThroughThePlayerModelAndPausesAndResumes() {
        connect()
        val model = PlayerModel()
        val first = track(1, 60)
        model.playTrack(first, listOf(first, track(2, 60)), MusicPlaybackLaunchContext("status"))
        idle(500)
        assertEquals(PlayState.PLAYING, model.getPlayState())
        assertEquals("Track 1", model.getTrackInfo()!!.getTitle())
        model.pause()
        idle()
        assertEquals(PlayState.PAUSED, model.getPlayState())
        model.resume()
        idle()
        assertTrue(model.isPlaying())
    }

    @Test
    fun inTheBackgroundTheAccountsLimitPausesPlayback() {
        fun playInBackground(limitMinutes: Int, unlimited: Boolean, playedMs: Long): PlayState {
            connect()
            VKAccountManager.edit().setBackgroundPlayback(limitMinutes, unlimited).commit()
            val model = PlayerModel()
            val long = track(9, 600)
            model.playTrack(long, listOf(long), MusicPlaybackLaunchContext("status"))
            idle(100)
            model.onAppClosed(0)
            idle(playedMs)
            return model.getPlayState().also { model.stop(); idle() }
        }
        assertEquals(PlayState.PAUSED, playInBackground(0, false, 1000))
        assertEquals(PlayState.PLAYING, playInBackground(1, false, 30_000))
        assertEquals(PlayState.PAUSED, playInBackground(1, false, 62_000))
        assertEquals(PlayState.PLAYING, playInBackground(0, true, 62_000))
    }
}
