/*
 * Row for a single sticker, shown with view type 1.
 */
package com.vk.stickers.e0

import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem

data class StickerRecyclerItem(val sticker: StickerItem, val stockItemId: Int, val pack: StickerStockItem?, val ref: String?) : StickerBaseRecyclerItem() {
    override fun viewType(): Int {
        return 1
    }

    /**
     * Uses stockItemId instead of an id of the sticker, so rows built with the same stockItemId
     * report equal ids.
     */
    override fun itemId(): Int {
        return stockItemId
    }
}
