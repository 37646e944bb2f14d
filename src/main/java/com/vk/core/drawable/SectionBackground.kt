/*
 * Draws a bubble with an arrow at its horizontal centre, sharing the bounds between them: the
 * arrow's intrinsic height is cut from the bottom normally and from the top when flipped. The
 * pressed bubble replaces the plain one only while stateful and pressed, which onStateChange
 * tracks, and alpha and colour filter go to all four drawables.
 */
package com.vk.core.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A tip's background: its bubble, the pressed one while pressed when stateful, and its arrow at
 * the middle, under the bubble (normal) or above it (flipped).
 */
class SectionBackground(
    context: Context,
    @DrawableRes arrowDown: Int,
    @DrawableRes arrowUp: Int,
    @DrawableRes bubble: Int,
    @DrawableRes pressedBubble: Int
) : Drawable() {
    /**
     * Each resource must resolve to a drawable, or this throws.
     */
    private val down = ContextCompat.getDrawable(context, arrowDown)!!
    private val up = ContextCompat.getDrawable(context, arrowUp)!!
    private val bubble = ContextCompat.getDrawable(context, bubble)!!
    private val pressedBubble = ContextCompat.getDrawable(context, pressedBubble)!!
    private var flipped = false
    private var stateful = false
    private var pressed = false

    /** The height the arrow takes from the bubble. */
    val arrowHeight get() = down.intrinsicHeight

    /**
     * Takes effect at the next draw or state change, as nothing is redrawn here.
     */
    fun setStateful(stateful: Boolean) {
        this.stateful = stateful
    }

    fun applyNormal() {
        flipped = false
        invalidateSelf()
    }

    fun applyFlipped() {
        flipped = true
        invalidateSelf()
    }

    override fun isStateful() = stateful

    /**
     * Returns true only when the pressed flag flips, so other state changes cause no redraw.
     */
    override fun onStateChange(state: IntArray): Boolean {
        val now = android.R.attr.state_pressed in state
        if (now == pressed) return false
        pressed = now
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        val arrow = if (flipped) up else down
        val h = arrow.intrinsicHeight
        val b = bounds
        (if (pressed && stateful) pressedBubble else bubble).apply {
            // With bounds 0..100 high and a 10 px arrow, the bubble gets 0..90 normally and
            // 10..100 when flipped.
            setBounds(b.left, if (flipped) b.top + h else b.top, b.right, if (flipped) b.bottom else b.bottom - h)
            draw(canvas)
        }
        val left = b.centerX() - arrow.intrinsicWidth / 2
        // The arrow fills the strip the bubble left: 90..100 normally, 0..10 when flipped.
        val top = if (flipped) b.top else b.bottom - h
        arrow.setBounds(left, top, left + arrow.intrinsicWidth, top + h)
        arrow.draw(canvas)
    }

    override fun setAlpha(alpha: Int) = listOf(down, up, bubble, pressedBubble).forEach { it.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) = listOf(down, up, bubble, pressedBubble).forEach { it.colorFilter = colorFilter }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
