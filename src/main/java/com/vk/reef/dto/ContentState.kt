package com.vk.reef.dto

/** What a player plays, as telemetry names it. */
data class ContentState(
    val quality: Quality,
    val type: Type,
    val ownerId: Long? = null,
    val videoId: Int? = null,
    val url: String? = null,
    val host: String? = null
) : ReefState(null) {
    /** The height a video plays at. */
    enum class Quality { UNKNOWN, AUTO, P144, P240, P360, P480, P720, P1080, P1440, P2160 }

    enum class Type { UNDEFINED, VIDEO, GIF, LIVE }
}
