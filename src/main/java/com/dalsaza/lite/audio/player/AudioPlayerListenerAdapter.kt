/*
 * Forwards callbacks from an AudioPlayer to a set of PlayerListener objects. The adapter attaches
 * itself to the player only while it has listeners: addListener registers it, and removeListener
 * unregisters it once the set is empty. Most callbacks look up the TrackInfo for the given index
 * through trackInfoAdapter. They set its mode (0 for the music track, 1 for an advertisement) and
 * write the position, buffer or duration into that mode's slot. Then they pass the result to
 * PlayerListenersNotifyManager, which gets the same listener set and a main-thread Handler.
 * Advertisement callbacks carry no index, so they use the player's currentIndex instead.
 */
package com.dalsaza.lite.audio.player

import android.os.Handler
import android.os.Looper
import androidx.annotation.FloatRange
import com.vk.audioipc.core.AudioPlayer
import com.vk.audioipc.core.exception.ServiceExceptionUtils
import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.dto.music.MusicTrack
import com.vk.music.logger.MusicLogger
import com.vk.music.player.AdvertisementInfo
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayerListener
import com.vk.music.player.PlayerMode
import com.vk.music.player.TrackInfo

class AudioPlayerListenerAdapter(private val player: AudioPlayer,
                                 private val trackInfoAdapter: TrackInfoAdapter,
                                 private val exceptionUtils: ServiceExceptionUtils
) : BaseAudioPlayerListener() {
    /**
     * The same set instance is handed to notifyManager, so listeners added or removed here are the
     * ones it notifies.
     */
    private val listeners = mutableSetOf<PlayerListener>()
    private val notifyManager: PlayerListenersNotifyManager
    /**
     * Handler bound to the main looper, passed to notifyManager.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guards register and unregister so this object is added to or removed from the player at most
     * once per cycle.
     */
    private var registered: Boolean = false

    init {
        notifyManager = PlayerListenersNotifyManager(handler, listeners)
    }

    /**
     * Truncates toward zero. For example, a value of 0.5 with a range of 215 gives 107.5, which
     * becomes 107.
     */
    private fun scale(value: Float, range: Int) = (value * range).toInt()

    /**
     * Turns a progress fraction from 0 to 1 into a position in the track's duration units.
     */
    private fun scaleForTrack(@FloatRange(from = 0.0, to = 1.0) value: Float, trackInfo: TrackInfo): Int {
        return scale(value, trackInfo.duration)
    }

    /**
     * Maps the player mode to the slot index used by setMode, setPosition and setDuration: 1 for
     * ADVERTISEMENT, 0 for every other mode.
     */
    private fun getModeFlag(mode: PlayerMode): Int {
        return when (mode) {
            PlayerMode.ADVERTISEMENT -> 1
            else -> 0
        }
    }

    /**
     * Zeroes the position in both slots and the buffer in slot 0 for the entry at position. Called
     * at the start of onTrackChanged, before syncTrackInfo.
     */
    private fun clearTrackInfo(position: Int) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position)
        if (trackInfo != null) {
            trackInfo.setPosition(0, 0)
            trackInfo.setBufferedPercent(0, 0)
            trackInfo.setPosition(1, 0)
        }
    }

    /**
     * Copies progress from the adapter's current TrackInfo into the entry at position. The current
     * entry's mode is set even when the method returns early because the tracks differ.
     */
    private fun syncTrackInfo(mode: Int, position: Int) {
        val currentTrackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        val corresponding = trackInfoAdapter.currentTrackInfo ?: return
        corresponding.setMode(mode)

        // Only the same music track is synced, so a new track keeps the zeroed values from
        // clearTrackInfo.
        if (currentTrackInfo.musicTrack != corresponding.musicTrack) {
            return
        }

        // Only catch up when both the position and the buffer lag behind
        if (currentTrackInfo.position < corresponding.position
                && currentTrackInfo.bufferedPercent < corresponding.bufferedPercent) {
            // Example: if the entry has position 10 and buffer 20, and the current entry has 40
            // and 60, both values are copied. If only the position lags, nothing is copied.
            currentTrackInfo.setPosition(mode, corresponding.position)
            currentTrackInfo.setBufferedPercent(mode, corresponding.bufferedPercent)
        }
    }

    /**
     * Returns true only when this call actually attached the adapter to the player.
     */
    private fun register(): Boolean {
        if (registered) {
            return false
        }
        registered = true
        player.addListener(this)
        return true
    }

    private fun unregister(): Boolean {
        if (!registered) {
            return false
        }
        registered = false
        player.removeListener(this)
        return true
    }

    /**
     * Has no index, so it reports the adapter's current TrackInfo, which may be null.
     */
    override fun onStateChanged(player: AudioPlayer) {
        val currentTrackInfo = trackInfoAdapter.currentTrackInfo
        notifyManager.notifyStateChanged(player.state, currentTrackInfo)
    }

    /**
     * Volume, loop mode, shuffle and speed all become an argument-less notifyParamsChanged.
     * Listeners have to read the new values from the player themselves.
     */
    override fun onVolumeChanged(player: AudioPlayer, volume: Float) {
        notifyManager.notifyParamsChanged()
    }

    override fun onTrackCompleted(player: AudioPlayer, position: Int, completedTime: Long) {
        notifyManager.notifyTrackCompleted(position, completedTime)
    }

    override fun onTrackPlaying(player: AudioPlayer, position: Int, track: MusicTrack) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(0)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    override fun onTrackProgressChanged(player: AudioPlayer, position: Int, track: MusicTrack, progress: Float) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(0)
        trackInfo.setPosition(0, scaleForTrack(progress, trackInfo))
        notifyManager.notifyProgressChanged(trackInfo)
    }

    override fun onTrackBufferingChanged(player: AudioPlayer, position: Int, track: MusicTrack, buffered: Float, total: Float) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(0)
        // The total argument is not used, and buffered is treated as a fraction. For example,
        // 0.375 becomes 37 percent.
        trackInfo.setBufferedPercent(0, (buffered * 100).toInt())
        notifyManager.notifyBufferingChanged(trackInfo)
    }

    /**
     * Clears the new entry, then syncs the entry at player.currentIndex, which may differ from
     * position. If the entry at position already holds the current music track, it returns without
     * notifying. Otherwise that entry becomes current and listeners are told.
     */
    override fun onTrackChanged(player: AudioPlayer, position: Int, track: MusicTrack, byUser: Boolean) {
        clearTrackInfo(position)
        syncTrackInfo(getModeFlag(player.playerMode), player.currentIndex)

        val info = trackInfoAdapter.getTrackInfo(position) ?: return
        if (info.musicTrack == trackInfoAdapter.currentTrackInfo?.musicTrack) {
            return
        }

        val currentTrackInfo = trackInfoAdapter.currentTrackInfo
        // Carries the previous current entry's playerTrack over before the new entry replaces it.
        info.playerTrack = currentTrackInfo?.playerTrack
        trackInfoAdapter.currentTrackInfo = info
        notifyManager.notifyStateChanged(player.state, info)
    }

    override fun onAdvertisementPlaying(player: AudioPlayer, info: AdvertisementInfo) {
        val position = player.currentIndex
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(1)
        // Stores the ad's duration in slot 1, leaving the track's own duration in slot 0
        // untouched.
        trackInfo.setDuration(1, info.duration)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    override fun onAdvertisementProgressChanged(player: AudioPlayer, info: AdvertisementInfo, progress: Float) {
        val position = player.currentIndex
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(1)
        // The ad's progress is scaled by the ad's duration, not the track's.
        trackInfo.setPosition(1, scale(progress, info.duration))
        notifyManager.notifyProgressChanged(trackInfo)
    }

    override fun onLoopModeChanged(player: AudioPlayer, mode: LoopMode) {
        notifyManager.notifyParamsChanged()
    }

    override fun onPlayerModeChanged(player: AudioPlayer, mode: PlayerMode) {
        notifyManager.notifyModeChanged(mode)
    }

    /**
     * Logs the error and passes it to exceptionUtils. Listeners get only the message, which can be
     * null.
     */
    override fun onError(player: AudioPlayer, e: Throwable) {
        MusicLogger.error(e)
        exceptionUtils.handle(e)
        notifyManager.notifyError(e.message)
    }

    override fun onTrackListChanged(player: AudioPlayer, tracks: List<MusicTrack>) {
        // The adapter is updated first, so trackInfos already reflects the new list when listeners
        // are notified.
        trackInfoAdapter.updateTracks(tracks)
        val trackInfoList = trackInfoAdapter.trackInfos
        notifyManager.notifyTrackListChanged(trackInfoList)
    }

    override fun onShuffleChanged(player: AudioPlayer, enabled: Boolean) {
        notifyManager.notifyParamsChanged()
    }

    override fun onSpeedChanged(player: AudioPlayer, speed: Float) {
        notifyManager.notifyParamsChanged()
    }

    override fun onTrackPaused(player: AudioPlayer, position: Int, track: MusicTrack) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(0)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    override fun onAdvertisementPaused(player: AudioPlayer, info: AdvertisementInfo) {
        val position = player.currentIndex
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(1)
        trackInfo.setDuration(1, info.duration)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    override fun onAdvertisementStopped(player: AudioPlayer) {
        val position = player.currentIndex
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(1)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    override fun onTrackStopped(player: AudioPlayer, position: Int, track: MusicTrack) {
        val trackInfo = trackInfoAdapter.getTrackInfo(position) ?: return
        trackInfo.setMode(0)
        notifyManager.notifyStateChanged(player.state, trackInfo)
    }

    /**
     * When the last listener leaves, the adapter detaches from the player. A later addListener
     * attaches it again.
     */
    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            unregister()
        }
    }

    /**
     * Registers before adding, and register does nothing if the adapter is already attached. The
     * sync below is delivered straight to the new listener on the caller's thread, not through
     * notifyManager, so existing listeners get no duplicate events.
     */
    fun addListener(listener: PlayerListener, shouldSyncWithPlayer: Boolean) {
        register()
        listeners.add(listener)

        if (!shouldSyncWithPlayer) {
            return
        }

        // With no current track, or no TrackInfo at the current index, the new listener gets no
        // initial state.
        if (!player.hasCurrentTrack()) {
            return
        }

        val position = player.currentIndex
        val info = trackInfoAdapter.getTrackInfo(position) ?: return
        MusicLogger.debug("addListener: position = ", position, ", trackInfo = ", trackInfoAdapter.trackInfos.joinToString())

        // Replays the current state in this order: buffering, progress, state, params, then mode.
        listener.onBufferingChanged(info)
        listener.onProgressChanged(info)

        listener.onStateChanged(player.state, info)
        listener.onParamsChanged()
        listener.onModeChanged(player.playerMode)
    }

}
