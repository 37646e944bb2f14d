package com.vk.stickers

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A popup's background of three pieces: the left one stretched up to the callout, the callout
 * (center) at [delta] from the left, and the right one stretched over the rest.
 */
class CalloutPopupBackgroundDrawable(private val left: Drawable?, private val center: Drawable?, private val right: Drawable?) : Drawable() {
    var delta = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val width = center?.intrinsicWidth?.coerceAtLeast(0) ?: 0
        val start = (b.left + delta).coerceIn(b.left, b.right - width)
        left?.setBounds(b.left, b.top, start, b.bottom)
        center?.setBounds(start, b.top, start + width, b.bottom)
        right?.setBounds(start + width, b.top, b.right, b.bottom)
        listOfNotNull(left, center, right).forEach { it.draw(canvas) }
    }

    override fun setAlpha(alpha: Int) = listOfNotNull(left, center, right).forEach { it.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) = listOfNotNull(left, center, right).forEach { it.colorFilter = colorFilter }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
