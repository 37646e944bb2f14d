/*
 * Draws a ring inside its bounds with one stroke paint: a quarter arc when indeterminate, turning
 * by redrawing itself each frame while animated, or else a full track circle under a progress arc
 * sized by the level. The setters change the paint or the flags and ask for a redraw.
 */
package com.vk.core.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import com.vk.core.util.Screen

/**
 * A ring that shows progress: as a progress bar's drawable its level (0..10000) is the share of
 * the ring drawn; when indeterminate a quarter arc, turning while animated.
 */
class CircularProgressDrawable(private var animated: Boolean) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        strokeWidth = Screen.dpFloat(2f)
    }
    private val arc = RectF()
    private var indeterminate = true
    private var track = Color.TRANSPARENT
    private var fade = 255

    fun setAnimated(animated: Boolean) {
        this.animated = animated
        invalidateSelf()
    }

    /** The ring's width in dp. */
    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = Screen.dpFloat(width)
        invalidateSelf()
    }

    /** The colours of the ring's track and of its progress. */
    fun setColors(track: Int, progress: Int) {
        this.track = track
        paint.color = progress
        invalidateSelf()
    }

    /** Whether the ends of the ring are round. */
    fun setRounded(rounded: Boolean) {
        paint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidateSelf()
    }

    fun setIndeterminate(indeterminate: Boolean) {
        this.indeterminate = indeterminate
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The stroke straddles the path, so insetting by half its width keeps the whole ring
        // inside the bounds.
        val inset = paint.strokeWidth / 2
        arc.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        if (indeterminate) {
            // One turn a second: 500 ms into a second gives a start of 500 × 0.36 = 180°, and the
            // −90 moves the 0° start from three o'clock to twelve.
            val start = if (animated) (SystemClock.uptimeMillis() % 1000) * 0.36f else 0f
            canvas.drawArc(arc, start - 90, 90f, false, paint)
            if (animated) invalidateSelf()
        } else {
            // Saved, since the track colour borrows the paint for the full circle.
            val progress = paint.color
            paint.color = track
            // A track of alpha 128 after setAlpha(128) draws at 128 × 128 / 255 = 64.
            paint.alpha = Color.alpha(track) * fade / 255
            canvas.drawArc(arc, 0f, 360f, false, paint)
            paint.color = progress
            // From twelve o'clock: level 2500 sweeps 360 × 2500 / 10000 = 90°.
            canvas.drawArc(arc, -90f, 360f * level / 10000, false, paint)
        }
    }

    /**
     * Returning true reports that the level changed how the drawable looks.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        fade = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
