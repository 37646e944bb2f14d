/*
 * Draws a fixed 240×80dp card whose two text lines are ellipsized to the card's width less its
 * padding. Assigning info rebuilds both lines, and each draw applies the sticker's alpha to the
 * card and both text paints.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.good.StoryMarketItemInfo

/** A good on the story: a white card with its title over its price (or the link's address). */
class StoryMarketItemSticker(info: StoryMarketItemInfo) : CanvasSticker() {
    var info: StoryMarketItemInfo = info
        set(value) {
            field = value
            // Rebuilds the cached, ellipsized lines for the new info.
            setLines()
        }
    private val card = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = Screen.sp(18); color = Color.BLACK; isFakeBoldText = true }
    private val pricePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = Screen.sp(16); color = 0xFF4A76A8.toInt() }
    private var title: CharSequence = ""
    private var subtitle: CharSequence = ""

    init {
        setLines()
    }

    private fun setLines() {
        // Text may span 240dp less 12dp on each side; the price is preferred to the link, and
        // neither gives an empty line.
        title = TextUtils.ellipsize(info.title, titlePaint, width - 2f * padding, TextUtils.TruncateAt.END)
        subtitle = TextUtils.ellipsize(info.price ?: info.link.orEmpty(), pricePaint, width - 2f * padding, TextUtils.TruncateAt.END)
    }

    override fun getOriginalWidth() = width.toFloat()

    override fun getOriginalHeight() = height.toFloat()

    override fun drawContent(canvas: Canvas) {
        card.alpha = stickerAlpha
        titlePaint.alpha = stickerAlpha
        pricePaint.alpha = stickerAlpha
        // The corner radius reuses the padding.
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), padding.toFloat(), padding.toFloat(), card)
        // Ascent is negative, so this baseline puts the top of the title one padding below the
        // card's top.
        canvas.drawText(title, 0, title.length, padding.toFloat(), padding - titlePaint.ascent(), titlePaint)
        // Subtracting the descent leaves the lowest glyphs one padding above the card's bottom.
        canvas.drawText(subtitle, 0, subtitle.length, padding.toFloat(), height - padding - pricePaint.descent(), pricePaint)
    }

    private companion object {
        val padding = Screen.dp(12)
        val width = Screen.dp(240)
        val height = Screen.dp(80)
    }
}
