/*
 * Turns player callbacks into a running ReefPlayerState for one playback session. It asks the
 * SendRequestController to send, with a reason, on start, pause, resume, seek, buffering start and
 * end, error and stop. Each handler rewrites the position and the milliseconds elapsed since
 * onPlaybackSessionStarted, which must run first or that time stays null. onSnapshot then puts the
 * latest state, tagged with a new sequence number, plus any pending error.
 */
package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.SendRequestController
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.dto.ReefPlayerState
import com.vk.reef.dto.ErrorState
import com.vk.reef.utils.ReefLogger
import java.util.UUID

internal class ReefPlayerTracker(
    private val requestController: SendRequestController,
    private val logger: ReefLogger
) : ReefStateSource {

    /**
     * Latest state, replaced by a copy on each event; it is reset to initialState() and given a
     * fresh guid when a session starts.
     */
    private var playbackState = initialState()
    /**
     * Pending error set by onPlayerError; null means there is nothing to report in the next
     * snapshot.
     */
    private var errorState: ErrorState? = null
    private var bufferingCount = 0
    /**
     * Counts snapshots in the current session and is reset to 0 on session start, so the first
     * snapshot after a start carries 1.
     */
    private var sequenceNumber: Int = 0

    /**
     * Wall-clock start of the session in ms; it is null before the first session and after a stop,
     * which makes every playbackTime null.
     */
    private var sessionStartTime: Long? = null
    /**
     * Guards pause and resume so that repeated calls of either request a send only once.
     */
    private var paused: Boolean = false

    override fun onSnapshot(snapshot: ReefSnapshot) {
        // Incremented per snapshot, not per event; only the copy that is put carries the new
        // number, while the stored state keeps its old value.
        sequenceNumber++
        snapshot.put(playbackState.copy(sequenceNumber = sequenceNumber))
        // Only emit data when there was actually an error
        errorState?.copy()?.let {
            snapshot.put(it)
        }

        // Cleared after every snapshot, so one error is put into only one snapshot even if further
        // sends follow.
        errorState = null
    }

    /**
     * Duration is only logged; only the position and the elapsed session time reach the state, as
     * in the other playback handlers.
     */
    fun onSeekStart(duration: Long, position: Long) {
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime)
        )

        logger.log(
            "ReefPlayerTracker.onSeekStart(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
        requestController.requestSend(this, ReefRequestReason.PLAYBACK_SEEK_START)
    }

    fun onSeekEnd(duration: Long, position: Long) {
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime)
        )

        logger.log(
            "ReefPlayerTracker.onSeekEnd(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
        requestController.requestSend(this, ReefRequestReason.PLAYBACK_SEEK_END)
    }

    fun onStartPlayback(duration: Long, position: Long) {
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime)
        )
        // Start clears the paused flag without checking it, so a resume right after a start is
        // ignored until another pause.
        paused = false

        logger.log(
            "ReefPlayerTracker.onStartPlayback(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
        requestController.requestSend(this, ReefRequestReason.PLAYBACK_START)
    }

    fun onPausePlayback(duration: Long, position: Long) {
        logger.log(
            "onPausePlayback(duration=$duration, position=$position)" +
                " isPaused=$paused playbackState=$playbackState"
        )

        // A second pause while already paused only logs: the position is not updated and no send
        // is requested.
        if (!paused) {
            paused = true
            playbackState = playbackState.copy(
                playbackPosition = position,
                playbackTime = elapsedMillis(sessionStartTime)
            )

            logger.log(
                "ReefPlayerTracker.onPausePlayback(duration=$duration, position=$position)" +
                    " playbackState=$playbackState"
            )
            requestController.requestSend(this, ReefRequestReason.PLAYBACK_PAUSE)
        }
    }

    fun onResumePlayback(duration: Long, position: Long) {
        // Resume without a prior pause is dropped entirely, including the position update.
        if (paused) {
            paused = false
            playbackState = playbackState.copy(
                playbackPosition = position,
                playbackTime = elapsedMillis(sessionStartTime)
            )

            logger.log(
                "ReefPlayerTracker.onResumePlayback(duration=$duration, position=$position)" +
                    " playbackState=$playbackState"
            )
            requestController.requestSend(this, ReefRequestReason.PLAYBACK_RESUME)
        }
    }

    fun onBufferingStart(duration: Long, position: Long) {
        // Running total for the session, copied into the state, so the third stall sends
        // bufferingCount 3; percentPlayed goes to 0 here and to 1 at onBufferingEnd, and
        // bufferingTime restarts at 0 from a fresh bufferingStartedAt.
        bufferingCount++
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime),
            percentPlayed = 0f,
            bufferingCount = bufferingCount,
            bufferingStartedAt = System.currentTimeMillis(),
            bufferingTime = 0L
        )

        logger.log(
            "ReefPlayerTracker.onBufferingStart(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
        requestController.requestSend(this, ReefRequestReason.BUFFERING_STARTED)
    }

    fun onBufferingUpdate(duration: Long, position: Long) {
        // Refreshes bufferingTime without requesting a send, so the value only leaves in a later
        // snapshot; it stays null if buffering never started.
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime),
            bufferingTime = playbackState.bufferingStartedAt?.let { System.currentTimeMillis() - it }
        )

        logger.log(
            "ReefPlayerTracker.onBufferingUpdate(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
    }

    fun onBufferingEnd(duration: Long, position: Long) {
        // Final buffering duration: a start at 1000 ms and an end at 1450 ms gives bufferingTime
        // 450; bufferingStartedAt is kept, not cleared.
        playbackState = playbackState.copy(
            playbackPosition = position,
            playbackTime = elapsedMillis(sessionStartTime),
            bufferingTime = elapsedMillis(playbackState.bufferingStartedAt),
            percentPlayed = 1f
        )

        logger.log(
            "ReefPlayerTracker.onBufferingEnd(duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
        requestController.requestSend(this, ReefRequestReason.BUFFERING_ENDED)
    }

    fun onTracksChanged(auto: Boolean, bitrate: Int, height: Int, duration: Long, position: Long) {
        // Only the bitrate is stored and no send is requested; auto, height, duration and position
        // are just logged.
        playbackState = playbackState.copy(
            bitrate = bitrate,
            playbackTime = elapsedMillis(sessionStartTime)
        )

        logger.log(
            "ReefPlayerTracker.onTracksChanged(auto=$auto, bitrate=$bitrate, " +
                "height=$height, duration=$duration, position=$position)" +
                " playbackState=$playbackState"
        )
    }

    fun onPlayerError(e: Throwable) {
        logger.logError("ReefPlayerTracker.onPlayerError", e)

        // The code is always -1, and the message falls back to toString() when the throwable has
        // none.
        errorState = ErrorState(
            -1,
            e.message ?: e.toString()
        )

        // When we have error, we need to immediately send the data.
        requestController.requestSend(this, ReefRequestReason.PLAYBACK_ERROR)
    }

    fun onPlaybackSessionStarted(
        source: String,
        contentType: String,
        auto: Boolean,
        token: String,
        dash: Boolean
    ) {
        // Resets the sequence, state, buffering count and pause flag so nothing carries over from
        // a previous session.
        sequenceNumber = 0

        playbackState = initialState()
        bufferingCount = 0
        sessionStartTime = System.currentTimeMillis()
        paused = false

        // Each session gets a new random guid; playbackTime here is about 0 because the start time
        // was just set.
        playbackState = playbackState.copy(
            guid = UUID.randomUUID().toString(),
            playbackTime = elapsedMillis(sessionStartTime),
            bufferingCount = 0
        )

        logger.log("ReefPlayerTracker.onPlaybackSessionStarted() playbackState=$playbackState")
    }

    fun onPlaybackSessionStopped() {
        logger.log("ReefPlayerTracker.onPlaybackSessionStopped() playbackState=$playbackState")
        // The send is requested before sessionStartTime is cleared; later events then carry a null
        // playbackTime until the next session starts.
        requestController.requestSend(this, ReefRequestReason.PLAYBACK_STOP)
        sessionStartTime = null
    }

    companion object {

        /**
         * Returns null when no start time is known instead of a difference against nothing.
         */
        private fun elapsedMillis(startTimeMs: Long?): Long? = startTimeMs?.let {
            System.currentTimeMillis() - startTimeMs
        }

        /**
         * Every field is null except the last, which is 0.
         */
        fun initialState() = ReefPlayerState(null, null, null, null, null, null, null, null, 0)
    }
}
