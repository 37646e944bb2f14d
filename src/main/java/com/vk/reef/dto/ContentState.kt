package com.vk.reef.dto

/** What a player plays, as telemetry names it. */
class ContentState {
    /** The height a video plays at. */
    enum class Quality { AUTO, Q_144, Q_240, Q_360, Q_480, Q_720, Q_1080 }
}
