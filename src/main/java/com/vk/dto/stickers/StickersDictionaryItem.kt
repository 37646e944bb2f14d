package com.vk.dto.stickers

/** The stickers a keyword suggests: the user's ones, then the ones of packs they haven't bought. */
class StickersDictionaryItem(private val keyword: String, private val purchased: List<StickerItem>, private val notPurchased: List<StickerItem>) {
    fun keyword() = keyword

    fun purchasedStickers() = purchased

    fun notPurchasedStickers() = notPurchased

    fun getStickerById(id: Int) = (purchased + notPurchased).find { it.id == id }

    fun isNotPurchased(id: Int) = notPurchased.any { it.id == id }
}
