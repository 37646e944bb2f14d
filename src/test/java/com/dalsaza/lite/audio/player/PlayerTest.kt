/*
 * Drives the music player under Robolectric, where a service bound in the same process and
 * shadowed media playback run on a main looper whose clock the tests move forward by hand. connect
 * binds PlayerService and returns its Player. track registers each URL with ShadowMediaPlayer so
 * that playback lasts the track's length. idle moves time forward so that tracks end, key presses
 * land and limits fire. The same player is then reached through the media session, PlayerModel,
 * AudioBridge, the big widget and the service's start command.
 */
package com.dalsaza.lite.audio.player

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.bridges.AudioBridge
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.player.LoopMode
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerModel
import com.vk.music.session.MediaSessionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.widgets.PlayerBigWidget
import com.vk.music.common.Music
import com.vk.music.common.MusicPlayerHolder
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due by then. With
     * the default 0 it runs only what is already due, so posted state changes land before an
     * assertion reads them.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun track(id: Int, seconds: Int) = MusicTrack().apply {
        this.id = id
        ownerId = 2
        title = "Track $id"
        duration = seconds
        url = "https://cdn.example/$id.mp3"
        // ShadowMediaPlayer plays only sources registered like this one. The URL gets seconds *
        // 1000 ms of media and no preparation delay, so track(1, 2) ends 2000 ms of looper time
        // after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
    }

    private fun connect(): Player {
        StandIns.start().close()
        val service = Robolectric.setupService(PlayerService::class.java)
        // A bindService call for PlayerService's component now receives this service's binder, so
        // PlayerConnection connects to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(Intent()))
        var player: Player? = null
        PlayerConnection.connectAndRun { player = it }
        // The connection callback runs on the main looper; until it has run, player stays null and
        // the !! below would throw.
        idle()
        return player!!
    }

    @Test
    fun aListPlaysThroughTheServiceWithItsNotificationAndGoesOnToTheNextTrack() {
        val player = connect()
        // Track 1 lasts 2 s and track 2 lasts 60 s. After 500 ms the first is still playing; after
        // another 2000 ms (2.5 s in all) it has ended and the list has moved to index 1.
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
        // Starting at index 1 makes the 2 s track the last in the list, so each 2500 ms idle lets
        // it end once and the loop mode decides what follows: TRACK keeps index 1, LIST wraps to
        // 0.
        player.playTracks(listOf(track(1, 60), track(2, 2)), 1, null)
        player.loopMode = LoopMode.TRACK
        idle(2500)
        assertEquals(1, player.currentIndex())
        player.loopMode = LoopMode.LIST
        idle(2500)
        assertEquals(0, player.currentIndex())
        // playNext returns to index 1, the 2 s last track, so under LoopMode.NONE its end leaves
        // nothing to play and the player stops.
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
        // Presses 1000 ms apart are each taken alone, as the pause and resume above show. The
        // press 100 ms after the last one makes a double click, which moves to index 1 and leaves
        // the player playing.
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
    fun theAudioBridgeOpensThePlayerQueuesATrackNextAndTellsTheLimitedAccountItsTime() {
        val player = connect()
        val first = track(1, 60)
        MusicPlayerHolder.playerModel.playTrack(first, listOf(first, track(2, 60)), MusicPlaybackLaunchContext("status"))
        idle(500)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AudioBridge.instance.startAudioPlayer(app)
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Track 1", screen.findViewById<TextView>(R.id.audio_player_title).text.toString())

        // findViewsWithText matches any text that contains the row, ignoring case, so "Play" would
        // also find "Play next". The exact-text filter keeps one view, and single fails if the
        // latest dialog shows none or two.
        fun tap(row: String) = ArrayList<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, row, View.FIND_VIEWS_WITH_TEXT) }
            .single { (it as TextView).text.toString() == row }.performClick()
        AudioBridge.instance.showTrackBottomSheet(screen, "test", track(3, 60))
        tap("Play next")
        idle()
        assertEquals(listOf("Track 1", "Track 3", "Track 2"), player.playerTracks().map { it.track.title })

        // The playlist's sheet adds another's playlist to the user's music; the followed one plays the followed one's tracks.
        val server = StandIns.start()
        AudioBridge.instance.showPlaylistBottomSheet(screen, "test", Playlist(server.stored("playlists").single()))
        tap("Add to my music")
        StandIns.await { server.stored("playlists").size == 2 }
        // The playlist's track is served from the server's host, so its URL needs a
        // ShadowMediaPlayer entry, 150000 ms long, before Play can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://${server.host}/audio/2_1.mp3")), ShadowMediaPlayer.MediaInfo(150000, 0))
        AudioBridge.instance.showPlaylistBottomSheet(screen, "test", Playlist(server.stored("playlists").single { it.getInt("owner_id") == 1 }))
        tap("Play")
        StandIns.await { player.playerTracks().map { it.track.title } == listOf("Lanterns") }
        server.close()

        val notices = { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString("android.text") } }
        // With a 30 minute limit and unlimited false, the remaining-time message is posted. Once
        // unlimited is true, "No limit" is not posted, so only the first survives the filter,
        // which ignores every other notification text.
        VKAccountManager.edit().setBackgroundPlayback(30, false).commit()
        AudioBridge.instance.showRemainingTimeNotification(app, "10 minutes left")
        VKAccountManager.edit().setBackgroundPlayback(30, true).commit()
        AudioBridge.instance.showRemainingTimeNotification(app, "No limit")
        assertEquals(listOf("10 minutes left"), notices().filter { it in setOf("10 minutes left", "No limit") })
        MusicPlayerHolder.playerModel.stop()
        idle()
    }

    @Test
    fun inTheBackgroundTheAccountsLimitPausesPlayback() {
        // Binds again, sets the account's background limit, plays a 600 s track, marks the app
        // closed after 100 ms and returns the state after playedMs more. It stops and idles before
        // returning, so no playback runs into the next call.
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
        // A zero limit pauses within 1 s. A 1 minute limit still plays at 30 s and has paused by
        // 62 s, past its 60 s. unlimited keeps playing at 62 s even with limit 0.
        assertEquals(PlayState.PAUSED, playInBackground(0, false, 1000))
        assertEquals(PlayState.PLAYING, playInBackground(1, false, 30_000))
        assertEquals(PlayState.PAUSED, playInBackground(1, false, 62_000))
        assertEquals(PlayState.PLAYING, playInBackground(0, true, 62_000))
    }

    @Test
    fun tracksDownloadStoredByOffsetAndACancelledTaskStoresNothing() {
        val server = StandIns.start()
        val stored = MusicTrack().apply { id = 1; ownerId = 2; url = "http://${server.host}/audio/2_1.mp3" }
        val missing = MusicTrack().apply { id = 3; ownerId = 2; url = "http://${server.host}/audio/none.mp3" }
        val events = mutableListOf<DownloadTaskBase.DownloadTaskEvent>()
        val task = DownloadTaskTracks(app, { _, event -> events.add(event) }, listOf(stored, missing), false)
        task.start()
        // The first task reports once for its whole list, with the fetched track in stored and
        // none.mp3's track in failed.
        StandIns.await { events.size == 1 }
        // Cancelled before it starts, this second task still sends one event, marked cancelled and
        // with nothing stored.
        DownloadTaskTracks(app, { _, event -> events.add(event) }, listOf(stored), false).apply { cancel(); start() }
        StandIns.await { events.size == 2 }
        server.close()
        assertTrue(task.containsTrack(stored.getFullId()))
        assertEquals(listOf(listOf(stored), listOf(missing)), listOf(events[0].stored, events[0].failed))
        val original = File("stubs/audio/2_1.mp3").readBytes()
        val file = DownloadTaskBase.fileOf(app, stored).readBytes()
        // Each stored byte i must equal the original byte XORed with (i * 17 + 13) and 255: byte 0
        // is XORed with 13, byte 1 with 30, and byte 15 with 268 and 255 = 12.
        assertTrue(original.indices.all { file[it] == (original[it].toInt() xor ((it * 17 + 13) and 255)).toByte() })
        assertTrue(events[1].cancelled && events[1].stored.isEmpty())
    }

    @Test
    fun theBigWidgetShowsTheTrackThatPlaysAndAMessageWhenStopped() {
        connect()
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(PlayerBigWidget::class.java, R.layout.player_widget_big)
        // Reads the text from the view the shadow manager last built for the widget, so each call
        // reflects the latest update.
        fun text(view: Int) = shadowOf(manager).getViewFor(id).findViewById<TextView>(view).text.toString()
        val stopped = text(R.id.player_widget_message)
        val first = track(1, 60)
        MusicPlayerHolder.playerModel.playTrack(first, listOf(first), MusicPlaybackLaunchContext("widget"))
        idle(500)
        PlayerBigWidget.updateWidgets(app, manager, intArrayOf(id))
        assertEquals("Nothing is playing", stopped)
        assertEquals(listOf("Track 1", "Track 1"), listOf(text(R.id.player_widget_title).trim(), MusicPlayerHolder.playerModel.getTrackInfo()!!.getTitle()))
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById<View>(R.id.player_widget_placeholder).visibility)
        // A button's command intent reaches the service's player.
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        service.player.playTracks(listOf(track(2, 60), track(3, 60)), 0, null)
        service.onStartCommand(Music.playerIntents.get().createNextIntent(app), 0, 1)
        idle()
        assertEquals(1, service.player.currentIndex())
        MusicPlayerHolder.playerModel.stop()
        idle()
    }
}
