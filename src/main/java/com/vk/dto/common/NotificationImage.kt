package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

/** An image in the sizes the API gives ([{url, width, height}]). */
class NotificationImage(private val images: List<ImageInfo>) : Serializer.StreamParcelableAdapter() {
    class ImageInfo(private val url: String, val width: Int, val height: Int) {
        fun getUrl() = url
    }

    fun getImages() = images

    /** The narrowest landscape size at least width wide. */
    fun getWideImage(width: Int) = images.filter { it.width > it.height && it.width >= width }.minByOrNull { it.width }

    /** The smallest square size at least width wide. */
    fun getSquareImage(width: Int) = images.filter { it.width == it.height && it.width >= width }.minByOrNull { it.width }

    /** The smallest size covering width x height, else the largest. */
    fun urlForSize(width: Int, height: Int) = (images.filter { it.width >= width && it.height >= height }.minByOrNull { it.width }
        ?: images.maxByOrNull { it.width })?.getUrl()

    /** The smallest size at least width wide, else the largest. */
    fun urlForWidth(width: Int) = urlForSize(width, 0)

    override fun serializeTo(s: Serializer) = s.writeString(toJson().toString())

    private fun toJson() = JSONArray(images.map { JSONObject().put("url", it.getUrl()).put("width", it.width).put("height", it.height) })

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NotificationImage>() {
            override fun createFromSerializer(s: Serializer) = fromJson(JSONArray(s.readString()))

            override fun newArray(size: Int) = arrayOfNulls<NotificationImage>(size)
        }

        fun fromJson(json: JSONArray) = NotificationImage((0 until json.length()).map { json.getJSONObject(it) }
            .map { ImageInfo(it.optString("url"), it.optInt("width"), it.optInt("height")) })
    }
}
