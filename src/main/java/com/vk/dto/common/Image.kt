package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import java.io.Serializable

/** An image in the sizes that the server has of it. */
class Image(private val sizes: List<ImageSize>) : Serializer.StreamParcelableAdapter(), Serializable {
    fun getSizes() = sizes

    fun isEmpty() = sizes.isEmpty()

    fun getLargestSize(): ImageSize? = sizes.maxByOrNull { it.width * it.height }

    /** The narrowest size at least width wide, else the largest. */
    fun getImageByWidth(width: Int): ImageSize? = sizes.filter { it.width >= width }.minByOrNull { it.width } ?: getLargestSize()

    fun toJson() = JSONArray(sizes.map { it.toJson() })

    /** An attachment that can be shown as an image. */
    interface ConvertToImage {
        enum class Type { image, gif }

        fun getConvertType(): Type

        /** The attachment as an image, where it can be shown as one. */
        fun toImage(): Image? = null
    }

    override fun serializeTo(s: Serializer) = s.writeString(toJson().toString())

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Image>() {
            override fun createFromSerializer(s: Serializer) = parse(JSONArray(s.readString()))

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }

        fun parse(sizes: JSONArray?) = Image((0 until (sizes?.length() ?: 0)).map { ImageSize.parse(sizes!!.getJSONObject(it)) })
    }
}
