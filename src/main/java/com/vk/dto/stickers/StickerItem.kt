package com.vk.dto.stickers

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A sticker: its id, its pack (product) and its images by width, and an animation for animated ones. */
class StickerItem(private val json: JSONObject) : Serializer.StreamParcelableAdapter() {
    val id = json.optInt("sticker_id", json.optInt("id"))

    fun getPackId() = json.optInt("product_id")

    /** False for a sticker of a pack the user has not bought. */
    val isAvailable get() = json.optBoolean("available", true)

    /** The image at least [size] pixels wide, or the widest there is. */
    fun getImageUrl(size: Int): String? = getImage(size)?.optString("url")

    /** That image: its url, width and height. */
    fun getImage(size: Int): JSONObject? {
        val images = json.optJSONArray("images") ?: return null
        val all = (0 until images.length()).map { images.getJSONObject(it) }.sortedBy { it.optInt("width") }
        return all.firstOrNull { it.optInt("width") >= size } ?: all.lastOrNull()
    }

    fun animationUrl(): String? = json.optString("animation_url", null)

    fun hasAnimation() = animationUrl() != null

    override fun serializeTo(s: Serializer) = s.writeString(json.toString())

    override fun equals(other: Any?) = other is StickerItem && other.id == id

    override fun hashCode() = id

    companion object {
        /** The stickers of an API answer's items. */
        fun list(json: JSONObject): List<StickerItem> {
            val items = json.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { StickerItem(items.getJSONObject(it)) }
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<StickerItem>() {
            override fun createFromSerializer(s: Serializer) = StickerItem(JSONObject(s.readString() ?: "{}"))
            override fun newArray(size: Int) = arrayOfNulls<StickerItem>(size)
        }
    }
}
