/*
 * Adapts a Player to the AudioPlayer interface and keeps a PlayerState snapshot that most getters
 * read instead of asking the player. Some commands are posted to a main-looper Handler and run
 * later on the main thread in posting order; the rest run at once on the caller's thread. A
 * private listener, registered through OldPlayerListenerAdapter, copies player callbacks into the
 * snapshot. syncPlayerState registers it and pausePlayback removes it, and both toggle the synced
 * and released flags. play() picks its action from three flags, and two runnables on the same
 * handler enforce the account's background listening limit.
 */
package com.dalsaza.lite.audio.player

import android.os.Handler
import android.os.Looper
import com.vk.audioipc.core.AudioPlayer
import com.vk.audioipc.core.AudioPlayerListener
import com.vk.audioipc.core.PlayerState
import com.vk.audioipc.core.exception.PlayerException
import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.bridges.AuthBridge
import com.vk.core.extensions.toArrayList
import com.vk.dto.music.MusicTrack
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.events.MusicEvents
import com.vk.music.events.MusicTrackEvent
import com.vk.music.events.MusicTrackUpdateEvent
import com.vk.music.logger.MusicLogger
import com.vk.music.player.AdvertisementInfo
import com.vk.music.player.LoopMode
import com.vk.music.player.PauseReason
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode
import java.util.concurrent.TimeUnit

internal class PlayerAdapter(private val player: Player) : AudioPlayer {
    /**
     * Every posted command and both limit runnables share this main-thread handler, so their
     * relative order is preserved.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var playerState = PlayerState()

    private var oldListenerAdapter: OldPlayerListenerAdapter = OldPlayerListenerAdapter(this, player)
    private val notifyManager = oldListenerAdapter.notifyManager()
    /**
     * Bound once to the notify manager captured above; the time checker and the tracker each keep
     * this reference from construction.
     */
    private var timeOverAction = notifyManager::notifyOnBackgroundTimeOver
    private val timePlayedAction: (Long) -> Unit = { notifyManager.notifyOnBackgroundTimePlayed(it) }
    private val listenedSecondsProvider = { player.listeningSeconds() }
    /**
     * Constructed before the checker because the checker is handed this tracker and posts it as
     * its follow-up step.
     */
    private val trackingRunnable = BackgroundTimeTracker(handler, listenedSecondsProvider, timeOverAction, timePlayedAction)
    private val timeOverRunnable = TimeOverChecker(handler, timeOverAction, trackingRunnable)
    /**
     * Must be initialized before the init block, since initState can reach syncPlayerState, which
     * registers this listener.
     */
    private val playerListener = PlayerStateListener()

    override val state: PlayState
        get() = player.state

    val playbackPosition: Float
        get() = playerState.getPlaybackPosition()

    val currentTrack: MusicTrack
        get() = playerState.getCurrentTrack()

    val progress: Float
        get() = playerState.getProgress()

    /**
     * Whole seconds from the player scaled to milliseconds, e.g. 90 s gives 90000 ms; this getter
     * bypasses the snapshot.
     */
    val timePlayedMs: Long
        get() = TimeUnit.SECONDS.toMillis(player.listeningSeconds())

    val trackList: List<MusicTrack>
        get() = playerState.getTrackList()

    init {
        // The subscription is made on every construction and is not disposed anywhere in this
        // class.
        Music.eventBus().ofType(MusicTrackEvent::class.java).subscribe { events ->
            when (events) {
                is MusicTrackUpdateEvent, is MusicEvents -> {
                    // Track update events replace the entry at the current index with the updated
                    // track when that entry is the same track.
                    val index = currentIndex
                    // The equality check against the stored entry means events for tracks
                    // elsewhere in the list are ignored.
                    if (index != -1 && playerState.getTracks().getOrNull(index) == events.track) {
                        updateTrackAt(events.track, index)
                    }
                }
            }
        }
        // Properties declared later in the class body, such as trackListChanged, are initialized
        // after this block runs.
        initState()
    }

    private fun initState() {
        // Skips the sync while the snapshot is marked synced, so repeated calls register the
        // listener only once.
        if (!playerState.isSynced()) {
            syncPlayerState()
        }
    }

    val hasTracks: Boolean
        get() = playerState.getTrackList().isNotEmpty()

    val stateHolder: PlayerState
        get() = playerState

    override val currentIndex: Int
        get() = playerState.getCurrentIndex()

    override fun getLoopMode(): LoopMode {
        return playerState.getLoopMode()
    }

    override fun hasCurrentTrack(): Boolean {
        // An index of -1 stands for no current track in the snapshot.
        return playerState.getCurrentIndex() != -1
    }

    fun playPrevious() {
        handler.post {
            MusicLogger.debug()
            player.playPrevious()
        }
    }

    fun pausePlayback() {
        handler.post {
            // A second pause before a new sync would otherwise release the listener adapter and
            // stop the player twice.
            if (playerState.isReleased()) {
                return@post
            }
            oldListenerAdapter.removeListener(playerListener)
            oldListenerAdapter.release()
            player.stop()
            // Clearing synced lets the next initState or syncPlayerState re-register the listener
            // and reload the snapshot.
            playerState.setSynced(false)
            playerState.setReleased(true)
        }
    }

    fun setPlaybackPosition(position: Float) {
        handler.post {
            MusicLogger.debug("playbackPosition = ", position)
            // The fraction is scaled by the player's duration and truncated, e.g. duration 200000
            // at 0.25 seeks to 50000.
            val calculatedPosition = (player.duration() * position).toInt()
            player.seekTo(calculatedPosition)
        }
    }

    /**
     * Runs on the caller's thread, unlike the posted commands, and reports the limit check
     * directly instead of using the runnables.
     */
    fun onTimePlayedInBackground(timePlayedMs: Long) {
        MusicLogger.debug("timePlayedInBackgroundMs = ", timePlayedMs)
        player.setTimePlayedInBackground(timePlayedMs)
        val playedMs = TimeUnit.SECONDS.toMillis(player.listeningSeconds())
        playerState.setTimePlayed(playedMs)
        notifyManager.notifyOnBackgroundTimePlayed(playedMs)
        val disableTime = AuthBridge.getInstance().account().backgroundPlaybackLimitMinutes()
        // toMinutes truncates, so with a 3-minute limit 179999 ms counts as 2 minutes and is not
        // over; a limit of 0 is always over.
        if (disableTime == 0 || TimeUnit.MILLISECONDS.toMinutes(playedMs) >= disableTime) {
            notifyManager.notifyOnBackgroundTimeOver()
        }
    }

    override fun addListener(listener: AudioPlayerListener?) {
        MusicLogger.debug()
        oldListenerAdapter.addListener(listener)
    }

    fun updateTrackAt(track: MusicTrack, position: Int) {
        MusicLogger.debug("track = ", track, "position = ", position)
        // Remove-then-insert at the same index replaces the entry in place and keeps the list size
        // unchanged.
        playerState.getTracks().removeAt(position)
        playerState.getTracks().add(position, track)
        // The player-side track is updated only when the player has one at that position.
        player.trackAt(position)?.setTrack(track)
        // The list notification goes out before the track notification, and the track change is
        // flagged as not new.
        notifyManager.notifyOnTrackListChanged(trackList.toArrayList())
        notifyManager.notifyOnTrackChanged(position, track, false)
    }

    fun moveTrack(track: MusicTrack, fromPosition: Int, toPosition: Int) {
        MusicLogger.debug("track = ", track, ", fromPosition = ", fromPosition, ", toPosition = ", toPosition)
        val trackList = player.playerTracks()
        val currentPlayerTrack = trackList[fromPosition]
        val newPlayerTrack = trackList[toPosition]
        // If either lookup yields null, listeners get an error and the player is left untouched.
        if (currentPlayerTrack == null || newPlayerTrack == null) {
            notifyManager.notifyOnError(PlayerException("Something going wrong, track-list are empty"))
            return
        }
        // The player moves tracks by uid, not by index, so the two positions are turned into uids
        // first.
        player.moveTrack(currentPlayerTrack.uid, newPlayerTrack.uid)
    }

    fun setPlayingContext(playingContext: MusicPlaybackLaunchContext) {
        MusicLogger.debug("playingContext = ", playingContext)
        playerState.setPlayingContext(playingContext)
        player.setRefer(playingContext)
    }

    fun setLoopMode(state: LoopMode) {
        MusicLogger.debug("state = ", state)
        player.setLoopMode(state)
    }

    fun pauseWithReason(pauseReason: PauseReason, callback: Runnable) {
        handler.post {
            MusicLogger.debug("pauseReason = ", pauseReason)
            player.pause(pauseReason, callback)
        }
    }

    fun setPlayerMode(playerMode: PlayerMode) {
        MusicLogger.debug("playerMode = ", playerMode)
        playerState.setPlayerMode(playerMode)
        // Only the snapshot and listeners change here; the player itself is not told about the
        // mode.
        notifyManager.notifyOnPlayerModeChanged(playerMode)
    }

    fun setTrackList(trackList: List<MusicTrack>) {
        player.setTrackList(trackList)
    }

    fun setTrackingEnabled(isTrackingEnabled: Boolean) {
        MusicLogger.debug("isTrackingEnabled = ", isTrackingEnabled)
        // The player takes a paused flag, so the boolean is inverted.
        player.setTrackingPaused(!isTrackingEnabled)
        if (isTrackingEnabled) {
            // The checker runs 300 ms later and may then post the tracker; re-enabling does not
            // remove an earlier pending checker first.
            handler.postDelayed(timeOverRunnable, 300)
        } else {
            // Both runnables are removed so that neither the check nor the two-second reporting
            // loop keeps running.
            handler.removeCallbacks(timeOverRunnable)
            handler.removeCallbacks(trackingRunnable)
        }
    }

    override val advertisementInfo: AdvertisementInfo?
        get() = playerState.getAdvertisementInfo()

    val playbackReferer: MusicPlaybackLaunchContext
        get() = player.refer

    fun setSpeed(speed: Float) {
        MusicLogger.debug("speed = ", speed)
        player.setSpeed(speed)
    }

    fun onPlayerAttached() {
    }

    fun seekForward(ms: Long) {
        handler.post {
            MusicLogger.debug("ms = ", ms)
            player.seekForward()
        }
    }

    override fun removeListener(listener: AudioPlayerListener?) {
        MusicLogger.debug()
        oldListenerAdapter.removeListener(listener)
    }

    fun playTrackAt(newCurrentTrack: MusicTrack, nextIndex: Int) {
        MusicLogger.debug("track = ", newCurrentTrack, ", position = ", nextIndex)
        // Only records the request and notifies listeners; the player starts the track on the next
        // play() call.
        newTrackRequested = true
        notifyManager.notifyOnTrackChanged(nextIndex, newCurrentTrack, true)
    }

    fun loadTrackList(trackList: List<MusicTrack>) {
        MusicLogger.debug("trackList = ", trackList)
        // Re-syncs after a pausePlayback so that the listener is registered before the new list is
        // announced.
        initState()
        // Combined with newTrackRequested this makes play() hand the whole snapshot list to the
        // player.
        trackListChanged = true
        notifyManager.notifyOnTrackListChanged(trackList)
    }

    fun setShuffled(isShuffling: Boolean) {
        MusicLogger.debug("shuffled = ", isShuffling)
        player.setShuffled(isShuffling)
    }

    override val playerMode: PlayerMode
        get() = playerState.getPlayerMode()

    fun syncPlayerState() {
        if (playerState.isSynced()) {
            return
        }
        // Registers the snapshot listener before copying values, so callbacks arriving from now on
        // keep the snapshot current.
        oldListenerAdapter.addListener(playerListener)
        playerState.setSynced(true)
        playerState.setReleased(false)
        playerState.setPlaybackPosition(player.playbackPosition())
        playerState.setShuffled(player.isShuffled())
        playerState.setSpeed(player.speed())
        playerState.setPlaybackPosition(player.playbackPosition())
        playerState.setLoopMode(player.loopMode)
        // Stored in milliseconds, matching onTimePlayedInBackground.
        playerState.setTimePlayed(TimeUnit.SECONDS.toMillis(player.listeningSeconds()))
    }

    fun getPlayer(): Player {
        return player
    }

    val isPodcastPlaying: Boolean
        get() = playerState.isPodcastPlaying()

    fun seekBackward(ms: Long) {
        handler.post {
            MusicLogger.debug("ms = ", ms)
            player.seekBackward()
        }
    }

    fun resumePlayback() {
        handler.post {
            MusicLogger.debug()
            player.resume()
        }
    }

    fun selectTrack(track: MusicTrack?, position: Int) {
        MusicLogger.debug("track = ", track, ", position = ", position)
        // The index returned by the player is stored rather than the requested position, so the
        // snapshot follows the player's own choice.
        val currentPlayerTrack = player.playerTracks()[position]
        if (currentPlayerTrack != null) {
            player.selectTrack(currentPlayerTrack.uid)
            playerState.setCurrentIndex(player.currentIndex())
        }
    }

    fun setQueue(trackList: List<MusicTrack>) {
        MusicLogger.debug("trackList = ", trackList)
        player.setQueue(trackList)
    }

    /**
     * These flags are set by loadTrackList, playTrackAt and the error callback, and consumed by
     * play().
     */
    private var trackListChanged = false
    private var newTrackRequested = false
    private var playerError = false

    fun play() {
        handler.post {
            MusicLogger.debug()
            // The restart branch runs only after an error with no pending list or track request,
            // and replays the player's current track by uid.
            if (playerError && !trackListChanged && !newTrackRequested) {
                // перезапускает
                playerError = false
                playerState.setAdvertisementInfo(null)
                val current = player.trackInfo
                player.playTrack(current.playerTrack!!.uid, "new")
            } else if (trackListChanged && newTrackRequested) {
                MusicLogger.debug(
                    "play: index =",
                    playerState.getCurrentIndex(),
                    ", size = ",
                    playerState.getTrackList().size,
                    ", tracklist = ",
                    playerState.getTrackList().joinToString()
                )
                playerState.setAdvertisementInfo(null)
                player.playTracks(playerState.getTracks(), playerState.getCurrentIndex(), playerState.getPlayingContext())
                trackListChanged = false
                newTrackRequested = false
            } else if (newTrackRequested) {
                MusicLogger.debug("play new song in playlist")
                newTrackRequested = false
                playerState.setAdvertisementInfo(null)
                // Looks up the player-side track at the snapshot's current index to get its uid.
                val track = player.playerTracks()[playerState.getCurrentIndex()]
                player.playTrack(track.uid, "new")
            } else {
                MusicLogger.debug("resume / pause")
                // A false result from the toggle is reported to listeners as a PlayerException.
                if (!player.togglePlayPause()) {
                    notifyManager.notifyOnError(PlayerException())
                }
            }
        }
    }

    val isPaused: Boolean
        get() = !player.isPlaying()

    val bufferProgress: Float
        get() = playerState.getBufferProgress()

    fun playNext() {
        handler.post {
            MusicLogger.debug()
            player.playNext("next")
        }
    }

    fun getVolume(): Float {
        return playerState.getVolume()
    }

    fun stop() {
        handler.post {
            MusicLogger.debug()
            // The snapshot is reset before the player stops, inside the same posted task.
            playerState.reset()
            player.stop()
        }
    }

    /**
     * Each callback writes into the shared snapshot; onError is the only one that instead sets a
     * flag for play().
     */
    private inner class PlayerStateListener : BaseAudioPlayerListener() {
        override fun onSpeedChanged(audioPlayer: AudioPlayer?, speed: Float) {
            playerState.setSpeed(speed)
        }

        override fun onTrackProgressChanged(
            audioPlayer: AudioPlayer?,
            trackIndex: Int,
            track: MusicTrack?,
            progress: Float
        ) {
            playerState.setProgress(progress)
        }

        override fun onTrackBufferingChanged(
            audioPlayer: AudioPlayer?,
            trackIndex: Int,
            track: MusicTrack?,
            bufferProgress: Float,
            progress: Float
        ) {
            playerState.setBufferProgress(bufferProgress)
            playerState.setSecondaryProgress(progress)
        }

        override fun onTrackChanged(
            audioPlayer: AudioPlayer?,
            trackIndex: Int,
            track: MusicTrack,
            isNewTrack: Boolean
        ) {
            // A stored advertisement takes priority over the track type when choosing the mode.
            playerState.setPlayerMode(
                when {
                    playerState.getAdvertisementInfo() != null -> PlayerMode.ADVERTISEMENT
                    track.isPodcast -> PlayerMode.PODCAST
                    else -> PlayerMode.AUDIO
                }
            )
            playerState.setCurrentIndex(trackIndex)
            playerState.setCurrentTrack(track)
        }

        override fun onAdvertisementPlaying(
            audioPlayer: AudioPlayer?,
            advertisementInfo: AdvertisementInfo?
        ) {
            playerState.setPlayerMode(PlayerMode.ADVERTISEMENT)
            playerState.setAdvertisementInfo(advertisementInfo)
        }

        override fun onLoopModeChanged(audioPlayer: AudioPlayer?, loopMode: LoopMode) {
            playerState.setLoopMode(loopMode)
        }

        override fun onError(audioPlayer: AudioPlayer?, throwable: Throwable?) {
            playerError = true
        }

        override fun onTrackListChanged(audioPlayer: AudioPlayer?, trackList: List<MusicTrack?>?) {
            // Generic casts are not checked at runtime, so the elements are passed through as they
            // are.
            @Suppress("UNCHECKED_CAST")
            val trackList = trackList as List<MusicTrack>
            playerState.setTrackList(trackList)
        }

        override fun onShuffleChanged(audioPlayer: AudioPlayer?, shuffled: Boolean) {
            playerState.setShuffled(shuffled)
        }

        override fun onPlaybackPositionChanged(audioPlayer: AudioPlayer?, playbackPosition: Float) {
            playerState.setPlaybackPosition(playbackPosition)
        }

        override fun onTrackCompleted(
            audioPlayer: AudioPlayer?,
            trackIndex: Int,
            track: MusicTrack
        ) {
            // Completion and skipping both clear the advertisement, so the next onTrackChanged
            // chooses the mode from the track type.
            playerState.setPlayerMode(if (track.isPodcast) PlayerMode.PODCAST else PlayerMode.AUDIO)
            playerState.setAdvertisementInfo(null)
        }

        override fun onAdvertisementChanged(
            audioPlayer: AudioPlayer?,
            advertisementInfo: AdvertisementInfo?
        ) {
            playerState.setPlayerMode(PlayerMode.ADVERTISEMENT)
            playerState.setAdvertisementInfo(advertisementInfo)
        }

        override fun onTrackSkipped(audioPlayer: AudioPlayer?, trackIndex: Int, track: MusicTrack?) {
            playerState.setPlayerMode(PlayerMode.AUDIO)
            playerState.setAdvertisementInfo(null)
        }
    }

    /**
     * Posted 300 ms after tracking is enabled, it decides whether the repeating tracker needs to
     * start at all.
     */
    private class TimeOverChecker(
            private val handler: Handler,
            private val timeOverAction: () -> Unit,
            private val nextRunnable: Runnable) : Runnable {
        override fun run() {
            val authBridge = AuthBridge.getInstance().account()
            val disableTime = authBridge.backgroundPlaybackLimitMinutes()
            // Accounts with unlimited background playback never reach the limit checks below.
            if (authBridge.isBackgroundPlaybackUnlimited()) {
                return
            }
            when {
                // A limit of 0 fires time-over at once, and the tracker is not started.
                disableTime == 0 -> timeOverAction()
                // Limits from 1 through 1439 start the tracker; any other value does nothing and
                // nothing is rescheduled.
                disableTime in 1..1439 -> handler.post(nextRunnable)
            }
        }
    }

    /**
     * Repeats itself every two seconds, reporting listened time until the limit is reached or
     * playback is unlimited.
     */
    private class BackgroundTimeTracker(
            private val handler: Handler,
            private val listenedSecondsProvider: () -> Long,
            private val timeOverAction: () -> Unit,
            private val timePlayedAction: (Long) -> Unit) : Runnable {
        override fun run() {
            // Removing any pending copy first keeps one chain of repeats even when the run was
            // posted more than once.
            handler.removeCallbacks(this)
            val authBridge = AuthBridge.getInstance().account()
            val disableTime = authBridge.backgroundPlaybackLimitMinutes()
            val seconds = listenedSecondsProvider()
            val minutes = TimeUnit.SECONDS.toMinutes(seconds)
            // Minutes are truncated, e.g. 125 s is 2 minutes and reaches a 2-minute limit;
            // time-over then fires and no repeat is scheduled.
            when {
                // время прослушивания аудио превышает время доступное прослушивания аудио
                minutes >= disableTime -> timeOverAction()
                // Reached only below the limit; unlimited accounts fall through with no report and
                // no repeat.
                !authBridge.isBackgroundPlaybackUnlimited() -> {
                    timePlayedAction(TimeUnit.SECONDS.toMillis(seconds))
                    // отправляем время через 2 секунды
                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2))
                }
            }
            MusicLogger.debug("DisableTime: ", disableTime, ", background Playing Music: minute = ", minutes, ", all seconds = ", seconds)
        }
    }
}
