package com.vk.dto.music

import org.json.JSONObject
import java.io.Serializable

/** A cover picture in the square sizes that the API gives (photo_68 ... photo_1200). */
class Thumb(json: JSONObject) : Serializable {
    private val sizes = json.keys().asSequence().filter { it.startsWith("photo_") }
        .mapNotNull { key -> key.removePrefix("photo_").toIntOrNull()?.let { it to json.getString(key) } }.sortedBy { it.first }.toList()

    /** The smallest size at least width wide, else the largest. */
    fun getUrl(width: Int): String? = (sizes.firstOrNull { it.first >= width } ?: sizes.lastOrNull())?.second

    fun toJson() = JSONObject().apply { sizes.forEach { (size, url) -> put("photo_$size", url) } }
}
