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
)

/** A place sticker's colours: a filled plate, or a plate with an outline; id names it in the published zone. */
data class StoryGeoStickerStyle(
    val id: String,
    val textColor: Int,
    val backgroundColor: Int,
    val strokeColor: Int,
    val hasStroke: Boolean
)
