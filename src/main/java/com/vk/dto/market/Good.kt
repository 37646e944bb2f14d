package com.vk.dto.market

import org.json.JSONObject

/** A good of a community's market: its ids, title, price (in hundredths), photo and its variants' groups (size, colour ...). */
class Good(json: JSONObject) {
    val id = json.optInt("id")
    val ownerId = json.optInt("owner_id")
    val title: String = json.optString("title")
    val price = json.optJSONObject("price")?.optInt("amount") ?: 0
    val thumbPhoto: String? = json.optString("thumb_photo", null)
    val variantGrid = json.optJSONArray("variants_grid")?.let { grid -> (0 until grid.length()).map { VariantGroup(grid.getJSONObject(it)) } }.orEmpty()

    class VariantGroup(json: JSONObject) {
        val variants = json.optJSONArray("variants")?.let { list -> (0 until list.length()).map { Variant(list.getJSONObject(it)) } }.orEmpty()
    }

    class Variant(json: JSONObject) {
        val id = json.optInt("variant_id")
    }
}
