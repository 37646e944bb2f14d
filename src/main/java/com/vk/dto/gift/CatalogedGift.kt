package com.vk.dto.gift

import org.json.JSONObject

/** A gift of the gift catalog. */
class CatalogedGift(json: JSONObject) {
    val id = json.optInt("id")
}
