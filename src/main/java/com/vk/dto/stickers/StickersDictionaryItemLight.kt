package com.vk.dto.stickers

import org.json.JSONObject

/** Words and the stickers they suggest: the user's own ones, and others the store offers. */
class StickersDictionaryItemLight(json: JSONObject) {
    val words = json.optJSONArray("words")?.let { list -> (0 until list.length()).map { list.getString(it) } }.orEmpty()

    val stickerIds = json.optJSONArray("user_stickers")?.let { list -> (0 until list.length()).map { list.getInt(it) } }.orEmpty()

    val promotedStickerIds = json.optJSONArray("promoted_stickers")?.let { list -> (0 until list.length()).map { list.getInt(it) } }.orEmpty()
}
