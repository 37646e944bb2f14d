/*
 * Lists the photo sticker frame styles, each pairing a style key with a border color and a shape,
 * and steps through them in declaration order.
 */
package com.vk.stories.clickable.models.photo

import android.graphics.Color
import com.vk.core.util.Screen

enum class PhotoStickerStyle(
    val styleName: String,
    val borderColor: Int,
    val shape: String
) {

    DEFAULT("default", Color.TRANSPARENT, "none"),
    SQUARE_WHITE("square_white", Color.WHITE, "square"),
    SQUARE_BLACK("square_black", Color.BLACK, "square"),
    ROUND_WHITE("round_white", Color.WHITE, "circle");

    /**
     * Every style shares the same 4 dp border width, converted to pixels once per constant.
     */
    val borderWidth = Screen.dp(4).toFloat()

    /**
     * Wraps after the last constant, so ROUND_WHITE.next() gives DEFAULT.
     */
    fun next(): PhotoStickerStyle {
        val next = (PhotoStickerStyle.values().indexOf(this) + 1)
            .let { if (it == PhotoStickerStyle.values().size) 0 else it }
        return PhotoStickerStyle.values()[next]
    }

    companion object {
        fun random(): PhotoStickerStyle {
            return PhotoStickerStyle.values().last()
        }
    }
}
