/*
 * Fills a rounded rectangle with a linear gradient described by a poll gradient's angle and color
 * points. The shader is built lazily on the first draw from the bounds at that moment and is then
 * reused, so later bounds changes don't rebuild it. The companion turns the angle into start and
 * end points around the middle of the bounds. It passes the points' colors and positions directly
 * to the gradient as colors and stops.
 */
package com.vk.polls.ui.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.vk.dto.polls.PollGradient

class PollGradientDrawable(
    val gradient: PollGradient,
    private val cornerRadius: Int
) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
    }
    private val bounds = RectF()
    val shader: Shader by lazy {
        createGradientShader(getBounds(), gradient)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN


    override fun draw(canvas: Canvas) {
        val w = getBounds().width().toFloat()
        val h = getBounds().height().toFloat()
        paint.shader = shader
        bounds.set(0f, 0f, w, h)

        canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
    }

    companion object {
        fun createGradientShader(bounds: Rect, gradient: PollGradient): Shader {
            val colors: IntArray
            val stops: FloatArray

            val w = bounds.width().toFloat()
            val h = bounds.height().toFloat()
            val angle = gradient.angle
            gradient.points.apply {
                // Colors and stops keep the points' order, and each position becomes a float stop.
                colors = IntArray(size)
                stops = FloatArray(size)
                forEachIndexed { index, item ->
                    colors[index] = item.color
                    stops[index] = item.position.toFloat()
                }
            }
            var normAngle = angle
            // Angles from 90 to 180 are mirrored to 180 - angle so the tangent keeps the same
            // magnitude, and the x endpoints are swapped below instead.
            if (normAngle.toDouble() in 90.0..180.0) {
                normAngle = 180f - normAngle
            }
            // dY is the vertical offset from the center at half the width: an angle of 45 with w =
            // 200 gives dY = 100.
            val dY: Float = (w / 2f * Math.tan(Math.toRadians(normAngle.toDouble()))).toFloat()
            val angleSign: Int = if (angle > 0.0) {
                1
            } else if (angle == 0f) {
                0
            } else {
                -1
            }

            // With w = 200, h = 100 and angle 45, the line runs from (200, -50) to (0, 150). At
            // 135 the x values swap, giving (0, -50) to (200, 150), and a negative angle also
            // starts at x = 0. MIRROR reflects the colors beyond both ends.
            return LinearGradient(
                if (angleSign >= 0 && angle.toDouble() <= 90.0) w else 0f,
                h / 2f - dY,
                if (angleSign >= 0 && angle.toDouble() <= 90.0) 0f else w,
                h / 2f + dY,
                colors,
                stops,
                Shader.TileMode.MIRROR
            )
        }
    }
}
