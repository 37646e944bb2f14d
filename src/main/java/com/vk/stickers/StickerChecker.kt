package com.vk.stickers

import com.vk.dto.stickers.StickerItem

/** What the long-tap menu may offer for a sticker. */
interface StickerChecker {
    /** The user may send it: they have its pack. */
    fun isAllowed(sticker: StickerItem): Boolean

    /** It can't be added to the favourites. */
    fun isHidden(sticker: StickerItem): Boolean

    /** Its pack may be given to these users. */
    fun isAllowedFor(sticker: StickerItem, ids: Collection<Int>): Boolean
}
