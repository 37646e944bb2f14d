package com.vk.dto.gift

import org.json.JSONObject

/** A gift a user got: the gift and who sent it. */
class GiftItem(json: JSONObject) {
    val fromId = json.optInt("from_id")
    val gift = json.optJSONObject("gift")?.let(::Gift)

    /** The gift's picture. */
    class Gift(json: JSONObject) {
        val imageUrl: String? = json.optString("thumb_256").ifEmpty { null }
    }
}
