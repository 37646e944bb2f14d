/*
 * Gives two placement functions that position a sticker from the canvas size and its original
 * size, centering it horizontally.
 */
package com.vk.stories.clickable

import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.ISticker
import com.vk.core.util.ResUtils
import kotlin.math.max

/**
 * The sticker's bottom sits a margin above the canvas bottom; the margin is the larger of 20% of
 * height and a dimension resource, e.g. 200 for height 1000.
 */
private val BOTTOM_ARRANGER: (Int, Int, ISticker) -> Unit = { width, height, sticker ->
    val margin = max(height * 0.2f, ResUtils.getDimension(R.dimen.story_sticker_bottom_margin))

    // Центрируем по горизонтали
    sticker.setPosition(
        width / 2f - sticker.getOriginalWidth() / 2f,
        height - sticker.getOriginalHeight() - margin
    )
}

private val CENTER_ARRANGER: (Int, Int, ISticker) -> Unit = { width, height, sticker ->
    sticker.setPosition(
        width / 2f - sticker.getOriginalWidth() / 2f,
        height / 2f - sticker.getOriginalHeight() / 2f
    )
}

fun getBottomArranger() = BOTTOM_ARRANGER

fun getCenterArranger() = CENTER_ARRANGER
