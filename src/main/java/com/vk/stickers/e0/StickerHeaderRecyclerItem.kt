/*
 * Header row of a sticker list with view type 0; its id comes from stickerId, not from the
 * optional sticker or pack.
 */
package com.vk.stickers.e0

import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem

data class StickerHeaderRecyclerItem(val title: String?, val stickerId: Int, val sticker: StickerItem? = null, val pack: StickerStockItem? = null, val ref: String? = null, val canGift: Boolean = false) : StickerBaseRecyclerItem() {
    override fun itemId(): Int {
        return this.stickerId
    }

    override fun viewType(): Int {
        return 0
    }
}
