package com.vk.dto.market

import org.json.JSONObject

/** A good of a community's market: its ids, title, price (in hundredths) and photo. */
class Good(json: JSONObject) {
    val id = json.optInt("id")
    val ownerId = json.optInt("owner_id")
    val title: String = json.optString("title")
    val price = json.optJSONObject("price")?.optInt("amount") ?: 0
    val thumbPhoto: String? = json.optString("thumb_photo", null)
}
