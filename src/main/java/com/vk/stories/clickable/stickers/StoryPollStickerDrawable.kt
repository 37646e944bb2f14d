/*
 * Draws a poll sticker card as a rounded rectangle with a small bump rising from the middle of its
 * top edge. The fill is a solid color, a vertical fade over a photo, or a poll gradient shader,
 * and a thin stroke is added only when there is no background. onBoundsChange rebuilds the shared
 * outlinePath, which draw uses for the bitmap clip, the fill and the stroke. applyBackground
 * builds its shaders from the bounds at the time of the call, and onBoundsChange rebuilds only the
 * path, so the fill matches the size only if bounds are set before applyBackground runs.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.PollBackground
import com.vk.dto.polls.PollGradient
import com.vk.dto.polls.PollTile
import com.vk.polls.ui.views.PollGradientDrawable

import kotlin.math.min

/**
 * A nonzero gradientOffset sets where the photo fade starts, in pixels from the top; with zero,
 * applyBackground starts the fade at 14.4% of the height.
 */
class StoryPollStickerDrawable(
    background: PollBackground? = null,
    private val gradientOffset: Float = 0f
) : Drawable() {

    companion object Defaults {

        /**
         * X positions, as fractions of the right edge, of the left half of the top bump; the right
         * half reuses them as 1 - f, so the bump is mirrored around the center.
         */
        private val curveFractions = arrayOf(
            0.378f, 0.387f, 0.397f, 0.404f, 0.432f, 0.464f
        )
        /**
         * Multipliers of cornerRadius that give the bump's y values; smaller values lie higher,
         * rising toward the peak at the top inset.
         */
        private val curveHeights = arrayOf(
            0.909f, 0.778f, 0.263f
        )

    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResUtils.color(R.color.poll_sticker_stroke)
        strokeWidth = Screen.dpFloat(.5f)
        style = Paint.Style.STROKE
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Empty until the first onBoundsChange, so draw paints nothing before bounds are set.
     */
    private val outlinePath = Path()
    private var backgroundBitmap: Bitmap? = null
    /**
     * True only when the background passed to applyBackground is null.
     */
    private var showStroke = false
    /**
     * Only a vertical translation is ever set, in applyBackground.
     */
    private val bitmapMatrix = Matrix()

    /**
     * Builds a vertical fade: transparent at the top, reaching the color at end and solid below
     * it. For example, height 400, start 57.6 and end 147.6 give stops 0.144, 0.369 and 1.
     */
    private fun createGradient(@ColorInt color: Int, start: Float, end: Float): Shader = LinearGradient(
        bounds.width() * 0.5f, 0f,
        bounds.width() * 0.5f, bounds.height().toFloat(),
        intArrayOf(Color.TRANSPARENT, color, color),
        floatArrayOf(start / bounds.height(), end / bounds.height(), 1f),
        Shader.TileMode.CLAMP
    )

    /**
     * A gradient whose two ends are the same color fills solidly; it replaces the current shader
     * but leaves any photo bitmap in place.
     */
    fun setGradientColor(@ColorInt gradientColor: Int) {
        fillPaint.shader = LinearGradient(
            0f, 0f,
            bounds.width().toFloat(),
            bounds.height().toFloat(),
            gradientColor, gradientColor, Shader.TileMode.CLAMP
        )
    }

    fun applyBackground(background: PollBackground?) {
        showStroke = background == null
        backgroundBitmap = null
        // A PollTile, an unknown type or null leaves no shader, so the fill paints plain white.
        fillPaint.shader = when (background) {
            is PhotoPoll -> {
                val bitmap = background.getBitmap()
                if (bitmap == null) {
                    val color = background.getColor()
                    LinearGradient(
                        0f, 0f,
                        bounds.width().toFloat(),
                        bounds.height().toFloat(),
                        color, color, Shader.TileMode.CLAMP
                    )
                } else {
                    // backgroundBitmap is cleared above, so switching to another background
                    // stops drawing the previous bitmap.
                    backgroundBitmap = bitmap
                    // Shifts a bitmap that is taller than the card up by 70% of the overflow; a
                    // shorter one stays at the top. For example, height 400 and bitmap 600 give an
                    // offset of -140.
                    val offset = min(0f, (bounds.height() - bitmap.height) * 0.7f)
                    bitmapMatrix.setTranslate(0f, offset)
                    val start = if (gradientOffset == 0f) bounds.height() * 0.144f else gradientOffset
                    // The fade spans 30% of the width in height, starting at start.
                    createGradient(background.getColor(), start, bounds.width() * 0.3f + start)
                }
            }
            is PollGradient -> PollGradientDrawable.createGradientShader(bounds, background)
            is PollTile -> null
            else -> null
        }
        invalidateSelf()
    }

    fun setStrokeColor(@ColorInt color: Int) {
        strokePaint.color = color
    }

    init {
        applyBackground(background)
    }

    /**
     * The clipped bitmap is drawn first, so the fill's transparent top lets it show through; the
     * stroke is drawn last, on top.
     */
    override fun draw(canvas: Canvas) {
        backgroundBitmap?.let {
            // Clips to the outline so the bitmap takes the sticker shape. The canvas state is
            // saved and restored around the clip.
            canvas.save()
            canvas.clipPath(outlinePath)
            canvas.drawBitmap(it, bitmapMatrix, bitmapPaint)
            canvas.restore()
        }
        canvas.drawPath(outlinePath, fillPaint)
        if (showStroke) {
            canvas.drawPath(outlinePath, strokePaint)
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        bitmapPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        bitmapPaint.colorFilter = colorFilter
    }

    override fun onBoundsChange(bounds: Rect?) {
        if (bounds == null) return
        super.onBoundsChange(bounds)
        // The corner radius is a sixteenth of the width; for example, width 320 gives 20.
        val cornerRadius = bounds.width() / 16f
        // The edges are inset by the stroke width so that the stroke, centered on the path, stays
        // inside the bounds.
        val left = strokePaint.strokeWidth
        val top = strokePaint.strokeWidth
        val right = bounds.width() - strokePaint.strokeWidth
        val bottom = bounds.height() - strokePaint.strokeWidth
        outlinePath.reset()
        // Starts on the left edge, two radii down, and curves into the top edge, which lies at y =
        // cornerRadius rather than at top.
        outlinePath.moveTo(left, cornerRadius + cornerRadius)
        outlinePath.quadTo(left, cornerRadius, cornerRadius, cornerRadius)
        // Top line
        with(outlinePath) {
            // The left half of the bump climbs from the top edge through two cubics to the peak at
            // (right * 0.5, top).
            lineTo(right * curveFractions[0], cornerRadius)
            cubicTo(
                right * curveFractions[1], cornerRadius,
                right * curveFractions[2], cornerRadius * curveHeights[0],
                right * curveFractions[3], cornerRadius * curveHeights[1]
            )
            cubicTo(
                right * curveFractions[4], cornerRadius * curveHeights[2],
                right * curveFractions[5], top,
                right * 0.5f, top
            )
            // The right half retraces the same points mirrored as 1 - fraction, back down to the
            // top edge.
            cubicTo(
                right * (1 - curveFractions[5]), top,
                right * (1 - curveFractions[4]), cornerRadius * curveHeights[2],
                right * (1 - curveFractions[3]), cornerRadius * curveHeights[1]
            )
            cubicTo(
                (1 - curveFractions[2]) * right, curveHeights[0] * cornerRadius,
                (1 - curveFractions[1]) * right, cornerRadius,
                right * (1 - curveFractions[0]), cornerRadius
            )
        }
        // The right, bottom and left edges use the same quadratic corners, and the path closes at
        // the starting point.
        outlinePath.lineTo(right - cornerRadius, cornerRadius)
        outlinePath.quadTo(right, cornerRadius, right, cornerRadius + cornerRadius)
        outlinePath.lineTo(right, bottom - cornerRadius)
        outlinePath.quadTo(right, bottom, right - cornerRadius, bottom)
        outlinePath.lineTo(cornerRadius, bottom)
        outlinePath.quadTo(left, bottom, left, bottom - cornerRadius)
        outlinePath.lineTo(left, cornerRadius + cornerRadius)
        outlinePath.close()
    }

}
