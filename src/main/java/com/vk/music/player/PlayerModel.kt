package com.vk.music.player

import com.dalsaza.lite.audio.player.AudioPlayerListenerAdapter
import com.dalsaza.lite.audio.player.DefaultTrackInfoProvider
import com.dalsaza.lite.audio.player.PlayerAdapter
import com.dalsaza.lite.audio.player.PlayerConnection
import com.dalsaza.lite.audio.player.TrackInfoAdapter
import com.vk.audioipc.core.AudioPlayer
import com.vk.audioipc.core.exception.ServiceExceptionUtils
import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.common.AppStateTracker
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext

/**
 * The player as the app's screens, widgets and bridges use it: it binds the player service on the
 * first command (PlayerConnection) and drives it through PlayerAdapter; the current item, state and
 * settings come back as PlayerListener events (AudioPlayerListenerAdapter), which [listeners] hear
 * too. While the app is in the background the adapter tracks the played time against the account's
 * background limit.
 */
class PlayerModel : PlayerListener, AppStateTracker.AppStateListener {
    private var adapter: PlayerAdapter? = null
    private var listenerAdapter: AudioPlayerListenerAdapter? = null
    private val pending = mutableListOf<(PlayerAdapter) -> Unit>()
    private var trackInfo: TrackInfo? = null
    private var playState = PlayState.IDLE
    private var restricted = false

    /** Who else hears the player's events (widgets, screens). */
    val listeners = mutableSetOf<PlayerListener>()

    private fun withPlayer(command: (PlayerAdapter) -> Unit) {
        adapter?.let { return command(it) }
        pending.add(command)
        if (pending.size == 1) {
            PlayerConnection.connectAndRun { player ->
                val connected = PlayerAdapter(player)
                adapter = connected
                listenerAdapter = AudioPlayerListenerAdapter(connected, TrackInfoAdapter(DefaultTrackInfoProvider(connected)), ServiceExceptionUtils())
                    .also { it.addListener(this, true) }
                connected.addListener(object : BaseAudioPlayerListener() {
                    override fun onBackgroundTimeOver(player: AudioPlayer) {
                        restricted = true
                    }

                    override fun onTrackPlaying(player: AudioPlayer, position: Int, track: MusicTrack) {
                        restricted = false
                    }
                })
                connected.syncPlayerState()
                pending.toList().forEach { it(connected) }
                pending.clear()
            }
        }
    }

    fun getTrackInfo() = trackInfo

    /** Whether the account's background limit stopped the playback (until a track plays again). */
    fun isRestricted() = restricted

    fun getPlayState() = playState

    fun isPlaying() = playState == PlayState.PLAYING

    fun getCurrentTrack() = trackInfo?.musicTrack

    fun isPlaying(track: MusicTrack) = isPlaying() && getCurrentTrack() == track

    fun getLoopMode() = adapter?.getLoopMode() ?: LoopMode.LIST

    fun isShuffleEnabled() = adapter?.getPlayer()?.isShuffled == true

    /** Whether the user may use every part of the player: only with a music subscription, which no purchase gives here. */
    fun hasFullAccess() = false

    /** Plays [list] from [track]. */
    fun playTrack(track: MusicTrack, list: List<MusicTrack>, context: MusicPlaybackLaunchContext) = withPlayer {
        val index = list.indexOf(track).coerceAtLeast(0)
        it.setPlayingContext(context)
        it.loadTrackList(list)
        it.stateHolder.setTrackList(list)
        it.stateHolder.setCurrentIndex(index)
        it.playTrackAt(track, index)
        it.play()
    }

    /** Pauses a playing track (the adapter's play toggles it). */
    fun pause() = withPlayer { if (isPlaying()) it.play() }

    fun resume() = withPlayer { it.resumePlayback() }

    fun stop() = withPlayer { it.stop() }

    fun next() = withPlayer { it.playNext() }

    fun previous() = withPlayer { it.playPrevious() }

    /** Queues the track to play after the current one. */
    fun playNext(track: MusicTrack) = withPlayer { it.setQueue(listOf(track)) }

    override fun onAppOpened(time: Long) {
        adapter?.setTrackingEnabled(false)
    }

    override fun onAppClosed(time: Long) {
        adapter?.setTrackingEnabled(true)
    }

    override fun onStateChanged(state: PlayState, info: TrackInfo?) {
        playState = state
        info?.let { trackInfo = it }
        listeners.forEach { it.onStateChanged(state, info) }
    }

    override fun onProgressChanged(info: TrackInfo) = listeners.forEach { it.onProgressChanged(info) }

    override fun onBufferingChanged(info: TrackInfo) = listeners.forEach { it.onBufferingChanged(info) }

    override fun onParamsChanged() = listeners.forEach { it.onParamsChanged() }

    override fun onModeChanged(mode: PlayerMode) = listeners.forEach { it.onModeChanged(mode) }

    override fun onTrackCompleted(position: Int, completedTime: Long) = listeners.forEach { it.onTrackCompleted(position, completedTime) }

    override fun onTrackListChanged(tracks: List<PlayerTrack>) = listeners.forEach { it.onTrackListChanged(tracks) }

    override fun onError(message: String?) = listeners.forEach { it.onError(message) }
}
