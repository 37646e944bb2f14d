/*
 * Draws a filled circle as large as its bounds allow, an optional ring just inside its edge, and
 * an icon centred at its own size. setStrokeEnabled and setIcon change what draw paints and call
 * invalidateSelf so the change is redrawn. Alpha and the colour filter reach only the fill.
 */
package com.dalsaza.lite.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A circle of one colour, with a thin darker ring unless the stroke is off, and an icon in its middle. */
class CircleColorDrawable(color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        this.color = 0x1F000000
    }
    private var strokeEnabled = true
    private var icon: Drawable? = null

    fun setStrokeEnabled(enabled: Boolean) {
        strokeEnabled = enabled
        invalidateSelf()
    }

    fun setIcon(icon: Drawable) {
        this.icon = icon
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The circle fits the smaller side: bounds of 40 by 30 give a radius of 15, centred, so it
        // never spills out.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint)
        // The ring is drawn 1 pixel in so that its 2-pixel stroke, centred on that path, covers
        // radius-2 to radius and stays inside the fill.
        if (strokeEnabled) canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - 1f, strokePaint)
        icon?.let {
            // The icon keeps its intrinsic size and is not scaled, so an icon larger than the
            // circle goes past it; integer halves can shift it by a pixel.
            val left = bounds.centerX() - it.intrinsicWidth / 2
            val top = bounds.centerY() - it.intrinsicHeight / 2
            it.setBounds(left, top, left + it.intrinsicWidth, top + it.intrinsicHeight)
            it.draw(canvas)
        }
    }

    /**
     * Only the fill paint takes the alpha; the ring and icon keep theirs.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
