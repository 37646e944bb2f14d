package com.dalsaza.lite.audio.player

import android.content.Context
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayState

/**
 * Plays one URL at a time for the player: ExoPlayerHelper plays the track itself, AdPlayerHelper
 * puts the ads around it. Members that one of them has no use for answer as a plain local player.
 */
interface MediaPlayerHelperI {
    enum class Type { EXO }

    /** What a helper reports to whoever drives it; each call names the helper it comes from. */
    interface MediaPlayerHelperListener {
        enum class ErrorType { unknown }

        fun onPlayerSwitched(id: Int)

        fun onCompleted(helper: MediaPlayerHelperI)

        fun onPrepared(helper: MediaPlayerHelperI, duration: Int)

        fun onPlaybackUpdate(helper: MediaPlayerHelperI, bufferedPercent: Int, bufferedSize: Long, bufferedPosition: Long)

        fun onError(helper: MediaPlayerHelperI, errorType: ErrorType)

        fun onPositionChanged(helper: MediaPlayerHelperI, millis: Int)
    }

    object Factory {
        /** How often a playing helper reports its position, in milliseconds. */
        private const val UPDATE_INTERVAL_MS = 500L

        fun create(type: Type, context: Context, id: Int, listener: MediaPlayerHelperListener, keepPlayerOnError: Boolean): MediaPlayerHelperI =
            ExoPlayerHelper(context, id, listener, UPDATE_INTERVAL_MS, keepPlayerOnError)
    }

    fun play(track: MusicTrack?, url: String, launchContext: MusicPlaybackLaunchContext?)

    fun play(track: MusicTrack?, startFrom: Int, url: String, launchContext: MusicPlaybackLaunchContext?)

    fun pause(): Boolean

    fun pause(runnable: Runnable?): Boolean

    fun resume(): Boolean

    fun stop()

    fun release()

    fun seekTo(position: Int): Boolean

    fun getState(): PlayState

    fun getId(): Int

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun getBufferedPercentage(): Int

    fun setVolume(volume: Float)

    fun getVolume() = 1f

    fun setPlaybackSpeed(speed: Float)

    fun getPlaybackSpeed(): Float

    fun supportsPlaybackSpeed() = false

    fun getAudioSessionId() = 0

    fun isRemote() = false

    /** Whether the current item may be skipped: a track always may. */
    fun canSkip() = true

    /** Skips what plays when the helper handles it itself (an ad); false leaves the track to the player. */
    fun skip() = false
}
