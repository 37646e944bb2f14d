package com.vk.dto.stories.model

/** The kinds of a story's stickers. */
enum class StickerType {
    HASHTAG,
    MENTION,
    POLL,
    QUESTION,
    STICKER,
    EMOJI,
    LOTTIE,
    GIF
}
