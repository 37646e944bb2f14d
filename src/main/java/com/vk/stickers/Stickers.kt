package com.vk.stickers

import com.vk.dto.stickers.StickerStockItem

/** The sticker packs the app has seen, by id, as the store last gave them. */
object Stickers {
    private val packs = LinkedHashMap<Int, StickerStockItem>()

    @Synchronized
    fun updatePack(pack: StickerStockItem) {
        packs[pack.id] = pack
    }
}
