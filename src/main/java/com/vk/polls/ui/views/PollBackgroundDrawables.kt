/*
 * Draws a poll background bitmap as a repeating tile inside a rounded rectangle, and lets an image
 * pipeline produce such drawables. The pipeline asks the private factory whether it supports an
 * image and then asks it to create a drawable. Only bitmap images are accepted, and each one's
 * underlying bitmap goes into a new instance with the configured corner radius. The companion also
 * picks, from a tile's list of sizes, the one that best matches a given width.
 */
package com.vk.polls.ui.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.vk.dto.common.ImageSize
import com.vk.dto.polls.PollTile
import kotlin.math.abs

class PollBackgroundDrawables(
    private val bitmap: Bitmap,
    private val cornerRadius: Float
) : Drawable() {

    /**
     * The shader is attached once at construction, so later alpha and color filter changes act on
     * the same paint that draw uses.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        shader = createShader()
    }
    private val bounds = RectF()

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
        // The rectangle starts at 0,0 and spans the bounds' size, so any left/top offset of the
        // bounds is not applied here.
        bounds.set(0f, 0f, w, h)

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    /**
     * REPEAT in both directions tiles the bitmap at its own pixel size from the canvas origin
     * instead of stretching it to the bounds.
     */
    private fun createShader(): Shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

    companion object {

        fun getClosestImageSize(bg: PollTile, desiredWidthPx: Int): ImageSize = findClosestImageSize(
            bg,
            desiredWidthPx
        )

        fun getClosestImageSizeAlt(bg: PollTile, desiredWidthPx: Int): ImageSize = findClosestImageSize(
            bg,
            desiredWidthPx
        )

        // Picks the size whose width is closest to half of the desired width
        private fun findClosestImageSize(bg: PollTile, desiredWidthPx: Int): ImageSize {
            var closest: ImageSize? = null
            var closestDelta = 0f
            bg.images.forEach {
                // For a desired width of 400, a 200-wide image gives |400/200 - 2| = 0 and a
                // 100-wide one gives |4 - 2| = 2, so the 200-wide image wins.
                val delta = abs(desiredWidthPx / it.width.toFloat() - 2)
                if (null == closest) {
                    closest = it
                    closestDelta = delta
                } else if (closestDelta.compareTo(delta) > 0) {
                    closest = it
                    closestDelta = delta
                }
            }
            return closest ?: bg.images[0]
        }

        fun createDrawableFactory(
            cornerRadius: Int
        ): DrawableFactory = BitmapDrawableFactory(cornerRadius)

        private class BitmapDrawableFactory(
            private val cornerRadius: Int
        ) : DrawableFactory {
            override fun supportsImageType(image: CloseableImage): Boolean =
                image is CloseableBitmap

            // Images that are not bitmaps yield null, which matches supportsImageType rejecting
            // them.
            override fun createDrawable(image: CloseableImage): Drawable? {
                if (image is CloseableBitmap) {
                    val bitmap = (image as CloseableBitmap).underlyingBitmap
                    return PollBackgroundDrawables(bitmap, cornerRadius.toFloat())
                } else {
                    return null
                }
            }

        }
    }

}
