package com.vk.stories.message

import com.vk.dto.stickers.StickerItem

/** A fast reaction's sticker: the reaction's code, and whether the user has it (else its pack opens). */
class StoryStickerItem(val sticker: StickerItem, val source: String, val isAvailable: Boolean)
