package com.vk.stories.clickable.models

import android.text.Layout

/** A sticker's text as the dialog's field held it: its size and layout, and the field's size. */
data class StoryHashtagTextParams(
    val text: String,
    val textSize: Float,
    val alignment: Layout.Alignment,
    val lineSpacingMultiplier: Float,
    val lineSpacingExtra: Float,
    val width: Int?,
    val height: Int?
)
