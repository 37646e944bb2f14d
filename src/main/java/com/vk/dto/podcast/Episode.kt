package com.vk.dto.podcast

import com.vk.dto.common.Image
import org.json.JSONObject
import java.io.Serializable

/** What a podcast episode adds to its track: its cover and whether it is bookmarked. */
class Episode(json: JSONObject) : Serializable {
    private var favorite = json.optBoolean("is_favorite")
    private val image = json.optJSONObject("cover")?.let { Image.parse(it.optJSONArray("sizes")) }

    fun setFavorite(b: Boolean) {
        favorite = b
    }

    fun isFavorite() = favorite

    fun getImage() = image
}
