/*
 * Draws three dots in a row whose size and opacity pulse along a sine wave, each dot lagging the
 * one to its left by one radian. Each draw advances a shared phase and, while the animating flag
 * is set, invalidates itself so the next frame draws again, which keeps the animation running
 * without an external animator.
 */
package com.vk.voip

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.vk.core.util.Screen
import kotlin.math.sin

internal class TypingDrawable(color: Int) : Drawable() {
    private val paint = Paint()

    @Volatile
    private var animating = true
    private var phase = 0f

    init {
        paint.isAntiAlias = true
        paint.color = color
    }

    /**
     * Maps a 0..1 fraction to a 0..255 alpha, e.g. 0.4 becomes 102.
     */
    private fun toAlphaByte(fraction: Float) = (fraction * 255).toInt()

    private fun drawDot(canvas: Canvas, fraction: Float, centerX: Float, centerY: Float) {
        // Fraction 0 gives alpha 0.4 (102) and fraction 1 gives alpha 1.0 (255).
        paint.alpha = toAlphaByte(minAlpha + fraction * (maxAlpha - minAlpha))
        val radius = dpToHalfPx(minRadius.toFloat()) + dpToHalfPx(
            (maxRadius - minRadius).toFloat()
        ) * fraction
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    /**
     * Every dp constant in the companion is halved after conversion, so minRadius 4 yields a 2dp
     * radius.
     */
    private fun dpToHalfPx(dp: Float) = Screen.dpToPx(dp).toFloat() / 2

    override fun draw(canvas: Canvas) {
        // sin lies in -1..1, so adding 1 and halving later gives a fraction in 0..1.
        val top = sin(phase + 2) + 1
        // Dot x positions are offsets from the canvas origin, not from bounds.left; only y follows
        // the bounds.
        drawDot(canvas, top / 2, dpToHalfPx(firstDotX.toFloat()), bounds.centerY().toFloat())
        val middle = sin(phase + 1) + 1
        drawDot(canvas, middle / 2, dpToHalfPx(secondDotX.toFloat()), bounds.centerY().toFloat())
        val bottom = sin(phase + 0) + 1
        drawDot(canvas, bottom / 2, dpToHalfPx(thirdDotX.toFloat()), bounds.centerY().toFloat())
        // At 0.15 radians per frame, one full pulse takes about 42 frames (2π / 0.15).
        phase += 0.15f
        if (animating) invalidateSelf()
    }

    /**
     * 18 halved is 9dp, which leaves room for the largest dot diameter of 6dp.
     */
    override fun getIntrinsicHeight() = dpToHalfPx((maxRadius * 3).toFloat()).toInt()

    /**
     * 48 halved is 24dp, which is where the third dot (centre 21dp, radius up to 3dp) ends.
     */
    override fun getIntrinsicWidth() = dpToHalfPx(Companion.intrinsicWidth.toFloat()).toInt()

    override fun getOpacity() = PixelFormat.TRANSLUCENT
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    companion object {
        private const val minRadius = 4
        private const val maxRadius = 6
        private const val minAlpha = 0.4f
        private const val maxAlpha = 1.0f
        private const val startOffset = 4
        private const val firstDotX = startOffset + 6
        private const val secondDotX = startOffset + 22
        private const val thirdDotX = startOffset + 38
        private const val intrinsicWidth = startOffset + 44
    }
}
