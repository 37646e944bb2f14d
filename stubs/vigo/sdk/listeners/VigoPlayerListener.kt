package vigo.sdk.listeners

import vigo.sdk.content.VigoPlayerStates

/**
 * Stand-in (Vigo SDK, see VigoSession): the player events a video session takes; each becomes a
 * line of the session's record.
 */
class VigoPlayerListener(private val record: (String) -> Unit) {
    fun onTracksChanged(auto: Boolean, bitrate: Int, height: Int, duration: Long, position: Long) = record("tracks $auto $bitrate $height")
    fun onPlayerError(error: Throwable?) = record("error $error")
    fun onPlayerPlay(duration: Long, position: Long) = record("play $position/$duration")
    fun onPlayerPaused(duration: Long, position: Long) = record("pause $position/$duration")
    fun onPlayerStateChanged(playWhenReady: Boolean, state: VigoPlayerStates, duration: Long, position: Long, bufferedPercent: Int) = record("state $state")
    fun onPositionDiscontinuity(reason: Int, contentPosition: Long, duration: Long, position: Long) = record("seek $position")
    fun onLoadingChanged(isLoading: Boolean) = record("loading $isLoading")
    fun onPlayerRelease(duration: Long, position: Long) = record("release $position/$duration")
}
