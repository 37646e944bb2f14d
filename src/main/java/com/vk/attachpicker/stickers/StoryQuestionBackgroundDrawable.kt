/*
 * Builds one filled path, a rounded rectangle plus a small triangular tail, and paints it with a
 * horizontal gradient. Any change of colours, mirroring or bounds rebuilds the path and the
 * shader, then asks for a redraw. draw only paints the cached path, so it needs no work per frame.
 */
package com.vk.attachpicker.stickers

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.vk.core.util.Screen

/**
 * A speech bubble: a rounded box in a left-to-right gradient of its colours, with a tail at its
 * bottom right corner, or its bottom left once mirrored.
 */
class StoryQuestionBackgroundDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Two transparent colours by default, because LinearGradient needs at least two colours when
     * no positions are given.
     */
    private var colors = intArrayOf(0, 0)
    private var mirrored = false

    fun setColors(colors: IntArray) {
        this.colors = colors
        build()
    }

    fun setMirrored(mirrored: Boolean) {
        this.mirrored = mirrored
        build()
    }

    override fun onBoundsChange(bounds: Rect) = build()

    private fun build() {
        val b = bounds
        // The gradient runs from the left edge to the right edge of the current bounds, so it must
        // be rebuilt whenever they move.
        paint.shader = LinearGradient(b.left.toFloat(), 0f, b.right.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)
        val radius = Screen.dp(12).toFloat()
        val tail = Screen.dp(9).toFloat()
        path.reset()
        path.addRoundRect(RectF(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat()), radius, radius, if (mirrored) Path.Direction.CCW else Path.Direction.CW)
        val x = if (mirrored) b.left.toFloat() else b.right.toFloat()
        // The tail points outward. For example, unmirrored with a tail of 27 px at the right edge
        // R, the points are (R−27, bottom−27), (R+13.5, bottom+9) and (R−54, bottom). The tip
        // therefore lies 13.5 px right of the bounds and 9 px below them.
        val inward = if (mirrored) tail else -tail
        path.moveTo(x + inward, b.bottom - tail)
        path.lineTo(x - inward / 2, b.bottom.toFloat() + tail / 3)
        path.lineTo(x + inward * 2, b.bottom.toFloat())
        path.close()
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) = canvas.drawPath(path, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reports translucent, because the gradient colours and the alpha can both be partly
     * transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
