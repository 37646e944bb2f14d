package com.vk.stories.message

/** A reaction offered above the reply's field: the emoji whose sticker it sends, and its name for the statistics. */
enum class FastReaction(val symbol: String) {
    FACE_WITH_STICKER_HAPPINESS("\uD83D\uDE0D"),
    SMILING_WITH_TEARS_OF_HAPPINESS("\uD83D\uDE02"),
    THUMBS_UP("\uD83D\uDC4D"),
    LOUD_CRYING_FACE("\uD83D\uDE2D"),
    FACE_SCREAMING("\uD83D\uDE31"),
    SMILING_FACE("\uD83D\uDE0A");

    val code get() = name.lowercase()
}
