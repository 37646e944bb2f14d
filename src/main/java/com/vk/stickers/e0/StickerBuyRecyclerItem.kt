/*
 * Row model for buying a sticker pack: view type 2, and its list id is the pack's own id.
 */
package com.vk.stickers.e0

import com.vk.dto.stickers.StickerStockItem

data class StickerBuyRecyclerItem(val pack: StickerStockItem, val isSingleHeader: Boolean, val ref: String? = null, val canGift: Boolean = true): StickerBaseRecyclerItem() {
    override fun viewType(): Int {
        return 2
    }

    override fun itemId(): Int {
        return pack.id
    }
}
