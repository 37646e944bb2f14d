package com.vk.reef.dto

/** A player's playback, as the protocol sends it. */
data class PlaybackState(
    val bitrate: Int? = null,
    val speed: Float? = null,
    val positionMs: Long? = null,
    val bufferedMs: Long? = null,
    val qualityIndex: Int? = null,
    val errorText: String? = null,
    val durationMs: Long? = null,
    val startTime: Long? = null,
    val stateCode: Int? = null
) : ReefState(null)
