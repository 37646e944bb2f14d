package com.vk.dto.stickers

import org.json.JSONObject

/** One chunk of the keywords dictionary: its items, how many chunks there are, and the dictionary's version ([filter]). */
class KeywordsDictionaryChunk(json: JSONObject) {
    val items = json.optJSONArray("dictionary")?.let { list -> (0 until list.length()).map { StickersDictionaryItemLight(list.getJSONObject(it)) } }.orEmpty()

    val chunksCount = json.optInt("chunks_count", 1)

    val filter: String? = json.optString("chunks_hash", null)
}
