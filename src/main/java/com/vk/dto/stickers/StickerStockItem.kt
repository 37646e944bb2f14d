package com.vk.dto.stickers

import org.json.JSONObject

/** A sticker pack of the store: its id, title and stickers. */
class StickerStockItem(json: JSONObject) {
    val id = json.optInt("id")

    val title: String = json.optString("title")

    val stickers = json.optJSONArray("stickers")?.let { list -> (0 until list.length()).map { StickerItem(list.getJSONObject(it)) } }.orEmpty()

    /** The image of the pack's sticker [stickerId] at [size], or null when the pack has no such sticker. */
    fun getStickerUrl(stickerId: Int, size: Int) = stickers.find { it.id == stickerId }?.getImageUrl(size)
}
