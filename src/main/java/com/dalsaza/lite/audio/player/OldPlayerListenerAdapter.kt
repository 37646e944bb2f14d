/*
 * Fans events out from one Player to a set of AudioPlayerListeners, with each call naming
 * audioPlayer as its source. It registers itself with the player when the first listener is added
 * and unregisters on release, after which adding another listener registers it again. State,
 * progress, buffering, params, completion, track-list and error events from the player are
 * reshaped into the listeners' richer calls. The notify methods let the owner send the same events
 * directly.
 */
package com.dalsaza.lite.audio.player

import com.vk.audioipc.core.AudioPlayer
import com.vk.audioipc.core.AudioPlayerListener
import com.vk.audioipc.core.exception.PlayerException
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PauseReason
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerListener
import com.vk.music.player.PlayerMode
import com.vk.music.player.PlayerTrack
import com.vk.music.player.TrackInfo
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Turns the service Player's PlayerListener events into AudioPlayerListener events of [audioPlayer]
 * (PlayerAdapter), and tells those listeners what PlayerAdapter notifies itself: the list, track and
 * mode it sets, errors, and the background time (over the limit, the player pauses).
 */
internal class OldPlayerListenerAdapter(private val audioPlayer: AudioPlayer, private val player: Player) : PlayerListener {
    /**
     * A copy-on-write set: duplicates are dropped, and listeners may add or remove themselves
     * during a callback.
     */
    private val listeners = CopyOnWriteArraySet<AudioPlayerListener>()
    private var registered = false
    private var lastTrack: MusicTrack? = null

    fun notifyManager() = this

    fun addListener(listener: AudioPlayerListener?) {
        listener ?: return
        listeners.add(listener)
        if (!registered) {
            registered = true
            player.addListener(this)
        }
    }

    /**
     * Removing the last listener leaves the adapter registered with the player; only release
     * unregisters it.
     */
    fun removeListener(listener: AudioPlayerListener?) {
        listeners.remove(listener)
    }

    fun release() {
        registered = false
        player.removeListener(this)
    }

    fun notifyOnBackgroundTimeOver() {
        // The player is paused with BACKGROUND_LIMIT before any listener hears that the time is
        // over.
        player.pause(PauseReason.BACKGROUND_LIMIT, null)
        listeners.forEach { it.onBackgroundTimeOver(audioPlayer) }
    }

    fun notifyOnBackgroundTimePlayed(timePlayedMs: Long) = listeners.forEach { it.onBackgroundTimePlayed(audioPlayer, timePlayedMs) }

    fun notifyOnTrackListChanged(tracks: List<MusicTrack>) = listeners.forEach { it.onTrackListChanged(audioPlayer, tracks) }

    fun notifyOnTrackChanged(position: Int, track: MusicTrack, byUser: Boolean) =
        listeners.forEach { it.onTrackChanged(audioPlayer, position, track, byUser) }

    fun notifyOnError(error: PlayerException) = listeners.forEach { it.onError(audioPlayer, error) }

    fun notifyOnPlayerModeChanged(mode: PlayerMode) = listeners.forEach { it.onPlayerModeChanged(audioPlayer, mode) }

    override fun onStateChanged(state: PlayState, info: TrackInfo?) {
        val track = info?.musicTrack
        val position = player.currentIndex()
        // A new track, compared by equality with the last one seen, is announced as not chosen by
        // the user, before the state events.
        if (track != null && track != lastTrack) {
            lastTrack = track
            notifyOnTrackChanged(position, track, false)
        }
        listeners.forEach {
            it.onStateChanged(audioPlayer)
            // Track-specific calls need a track; IDLE produces only onStateChanged.
            if (track != null) {
                when (state) {
                    PlayState.PLAYING -> it.onTrackPlaying(audioPlayer, position, track)
                    PlayState.PAUSED -> it.onTrackPaused(audioPlayer, position, track)
                    PlayState.STOPPED -> it.onTrackStopped(audioPlayer, position, track)
                    PlayState.IDLE -> {}
                }
            }
        }
    }

    override fun onProgressChanged(info: TrackInfo) {
        val track = info.musicTrack ?: return
        // Progress is position over duration, so 30000 of 120000 gives 0.25; a zero duration gives
        // 0 instead of NaN or infinity.
        val progress = if (info.duration > 0) info.position.toFloat() / info.duration else 0f
        listeners.forEach {
            it.onTrackProgressChanged(audioPlayer, player.currentIndex(), track, progress)
            it.onPlaybackPositionChanged(audioPlayer, progress)
        }
    }

    override fun onBufferingChanged(info: TrackInfo) {
        val track = info.musicTrack ?: return
        val progress = if (info.duration > 0) info.position.toFloat() / info.duration else 0f
        // The buffered percent becomes a fraction, so 45 is reported as 0.45.
        listeners.forEach { it.onTrackBufferingChanged(audioPlayer, player.currentIndex(), track, info.bufferedPercent / 100f, progress) }
    }

    /**
     * Every params change reports loop mode, shuffle and speed together, whichever of them
     * changed.
     */
    override fun onParamsChanged() = listeners.forEach {
        it.onLoopModeChanged(audioPlayer, player.loopMode)
        it.onShuffleChanged(audioPlayer, player.isShuffled)
        it.onSpeedChanged(audioPlayer, player.speed())
    }

    override fun onModeChanged(mode: PlayerMode) = notifyOnPlayerModeChanged(mode)

    override fun onTrackCompleted(position: Int, completedTime: Long) {
        val track = player.trackAt(position)?.track
        listeners.forEach {
            it.onTrackCompleted(audioPlayer, position, completedTime)
            // The position-and-track call is skipped when the player has no track at that
            // position.
            if (track != null) it.onTrackCompleted(audioPlayer, position, track)
        }
    }

    /**
     * Listeners get the bare MusicTracks, in the list's order.
     */
    override fun onTrackListChanged(tracks: List<PlayerTrack>) = notifyOnTrackListChanged(tracks.map { it.track })

    override fun onError(message: String?) = notifyOnError(PlayerException(message))
}
