package com.vk.stickers

/** The sizes, in pixels, stickers are shown and fetched at. */
object StickersConfig {
    const val STICKER_SIZE = 256

    const val IMAGE_SIZE = 128

    /** Columns of the stickers keyboard in landscape; portrait has 4. */
    const val LANDSCAPE_SPAN_COUNT = 7
}
