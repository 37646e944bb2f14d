package com.vk.stickers

import com.vk.dto.stickers.StickerItem

/** The long-tap menu of a suggested sticker: sent and faved when its pack is the user's, given when the pack may be. */
class StickerCheckerImpl : StickerChecker {
    override fun isAllowed(sticker: StickerItem) = Stickers.getPackBySticker(sticker.id)?.isPurchased == true

    override fun isHidden(sticker: StickerItem) = !isAllowed(sticker)

    override fun isAllowedFor(sticker: StickerItem, ids: Collection<Int>) = Stickers.getPackBySticker(sticker.id)?.id in ids
}
