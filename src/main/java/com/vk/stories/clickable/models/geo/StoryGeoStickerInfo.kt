package com.vk.stories.clickable.models.geo

import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * What a place sticker shows: the place (its id, category and name) in a style, with its icon, and
 * the sizes of its text and plate, in pixels.
 */
data class StoryGeoStickerInfo(
    val placeId: Int,
    val categoryId: Int,
    val text: String,
    val style: StoryGeoStickerStyle,
    val typeface: Typeface?,
    val textSize: Float,
    val icon: Drawable,
    val iconPadding: Int,
    val iconTextSpacing: Float,
    val textPadding: Float,
    val verticalPadding: Int,
    val strokeWidth: Float,
    val cornerRadius: Float,
    val borderInset: Float,
    val innerCornerRadius: Float
) {
    /** The same place and look in another style. */
    fun withStyle(style: StoryGeoStickerStyle) = copy(style = style)

    companion object {
        /** The styles a tap steps through: white plate, blue plate, outline. */
        private val styles = listOf(
            StoryGeoStickerStyle("white", 0xFF3F8AE0.toInt(), 0xFFFFFFFF.toInt(), 0, false),
            StoryGeoStickerStyle("blue", 0xFFFFFFFF.toInt(), 0xFF3F8AE0.toInt(), 0, false),
            StoryGeoStickerStyle("transparent", 0xFFFFFFFF.toInt(), 0, 0xFFFFFFFF.toInt(), true)
        )

        @JvmStatic
        fun nextStyle(style: StoryGeoStickerStyle) = styles[(styles.indexOf(style) + 1) % styles.size]
    }
}

/** A place sticker's colours: a filled plate, or a plate with an outline; id names it in the published zone. */
data class StoryGeoStickerStyle(
    val id: String,
    val textColor: Int,
    val backgroundColor: Int,
    val strokeColor: Int,
    val hasStroke: Boolean
)
