package com.vk.dto.common

import org.json.JSONObject
import java.io.Serializable

/** One size of an image: its address, size in pixels and size letter. */
class ImageSize(private val url: String, val width: Int, val height: Int, val type: String) : Serializable {
    fun getUrl() = url

    fun toJson(): JSONObject = JSONObject().put("url", url).put("width", width).put("height", height).put("type", type)

    companion object {
        /** The API's size letter for an image of this size: s, m, x, y, z or w. */
        @JvmStatic
        fun typeForSize(width: Int, height: Int): String = maxOf(width, height).let {
            when {
                it <= 75 -> "s"
                it <= 130 -> "m"
                it <= 604 -> "x"
                it <= 807 -> "y"
                it <= 1080 -> "z"
                else -> "w"
            }
        }

        fun parse(json: JSONObject) = ImageSize(json.optString("url"), json.optInt("width"), json.optInt("height"), json.optString("type"))
    }
}
