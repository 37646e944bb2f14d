package com.vk.reef.dto

/** The player's session as ReefPlayerTracker counts it; the serializer sends none of it. */
data class ReefPlayerState(
    val guid: String?,
    val playbackPosition: Long?,
    val playbackTime: Long?,
    val percentPlayed: Float?,
    val bufferingCount: Int?,
    val bufferingStartedAt: Long?,
    val bufferingTime: Long?,
    val bitrate: Int?,
    val sequenceNumber: Int
) : ReefState(null)
