package com.vk.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * A profile's photo for its header: the part the crop names (fractions of the photo; all of it
 * without one), scaled to the header's width.
 */
class ProfileHeaderTransform(private val width: Int, private val crop: RectF?) : BasePostprocessor() {
    override fun process(source: Bitmap, factory: PlatformBitmapFactory): CloseableReference<Bitmap> {
        val part = crop ?: RectF(0f, 0f, 1f, 1f)
        val from = Rect((part.left * source.width).toInt(), (part.top * source.height).toInt(), (part.right * source.width).toInt(), (part.bottom * source.height).toInt())
        val targetWidth = if (width > 0) width else from.width()
        val result = factory.createBitmap(targetWidth, maxOf(1, targetWidth * from.height() / maxOf(1, from.width())))
        Canvas(result.get()).drawBitmap(source, from, Rect(0, 0, result.get().width, result.get().height), null)
        return result
    }
}
