/*
 * Fresco builds this drawable from a decoded bitmap through createDrawableFactory, and
 * getImageSize picks which size of the photo to load for the target box. The photo shader and the
 * fade gradient are both set up once in the constructor for a fixed width x height, so the
 * drawable always paints the same rect from the origin, whatever bounds it is given. draw fills
 * that rounded rect twice: the photo, then the fade over it.
 */
package com.vk.polls.ui.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.vk.dto.common.ImageSize
import com.vk.dto.polls.PhotoPoll
import kotlin.math.max

/**
 * A photo background: the photo scaled to cover width x height, with rounded corners, fading
 * into the poll's colour towards the bottom.
 */
class PhotoPollDrawable(
    bitmap: Bitmap,
    private val color: Int,
    private val width: Int,
    private val height: Int,
    private val cornerRadius: Float
) : Drawable() {
    private val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val photoPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        // The larger ratio scales the photo to cover the whole box. For a 400x200 box and a
        // 100x100 bitmap, scale = max(4, 2) = 4, giving 400x400.
        val scale = max(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                setScale(scale, scale)
                // Centres the scaled photo; in the example above, x moves by (400 - 400) / 2 = 0
                // and y by (200 - 400) / 2 = -100, so 100px is cut off at the top and at the
                // bottom.
                postTranslate((width - bitmap.width * scale) / 2, (height - bitmap.height * scale) / 2)
            })
        }
    }
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The fade starts at 40% of the height (80px of 200) and reaches the full colour at the
        // bottom; CLAMP keeps everything above it transparent.
        shader = LinearGradient(0f, height * 0.4f, 0f, height.toFloat(), Color.TRANSPARENT, color, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        // The photo goes first so that the fade is painted over it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, photoPaint)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fadePaint)
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        // Both layers fade together.
        photoPaint.alpha = alpha
        fadePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // The filter changes only the photo; the fade keeps the poll's colour.
        photoPaint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {
        /** The smallest size of the photo that covers width x height, else its largest. */
        fun getImageSize(poll: PhotoPoll, width: Int, height: Int): ImageSize =
            poll.image.getSizes().filter { it.width >= width && it.height >= height }.minByOrNull { it.width }
                ?: poll.image.getLargestSize()!!

        fun createDrawableFactory(color: Int, width: Int, height: Int, cornerRadius: Int): DrawableFactory = object : DrawableFactory {
            // Only plain bitmaps are handled; createDrawable returns null for any other image.
            override fun supportsImageType(image: CloseableImage) = image is CloseableBitmap

            override fun createDrawable(image: CloseableImage): Drawable? =
                (image as? CloseableBitmap)?.let { PhotoPollDrawable(it.underlyingBitmap, color, width, height, cornerRadius.toFloat()) }
        }
    }
}
