package com.vk.dto.common

import org.json.JSONArray
import java.io.Serializable

/** An image in the sizes that the server has of it. */
class Image(private val sizes: List<ImageSize>) : Serializable {
    fun getSizes() = sizes

    fun isEmpty() = sizes.isEmpty()

    fun getLargestSize(): ImageSize? = sizes.maxByOrNull { it.width * it.height }

    /** The narrowest size at least width wide, else the largest. */
    fun getImageByWidth(width: Int): ImageSize? = sizes.filter { it.width >= width }.minByOrNull { it.width } ?: getLargestSize()

    fun toJson() = JSONArray(sizes.map { it.toJson() })

    /** An attachment that can be shown as an image. */
    interface ConvertToImage {
        enum class Type { image }

        fun getConvertType(): Type
    }

    companion object {
        fun parse(sizes: JSONArray?) = Image((0 until (sizes?.length() ?: 0)).map { ImageSize.parse(sizes!!.getJSONObject(it)) })
    }
}
