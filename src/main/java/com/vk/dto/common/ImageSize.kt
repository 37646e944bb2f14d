package com.vk.dto.common

import org.json.JSONObject
import java.io.Serializable

/** One size of an image: its address, size in pixels and size letter. */
class ImageSize(private val url: String, val width: Int, val height: Int, val type: String) : Serializable {
    fun getUrl() = url

    fun toJson(): JSONObject = JSONObject().put("url", url).put("width", width).put("height", height).put("type", type)

    companion object {
        fun parse(json: JSONObject) = ImageSize(json.optString("url"), json.optInt("width"), json.optInt("height"), json.optString("type"))
    }
}
