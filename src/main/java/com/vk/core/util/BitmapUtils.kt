package com.vk.core.util

import android.graphics.Bitmap
import android.graphics.Paint

/** Bitmap scaling and the paint bitmaps are drawn with. */
object BitmapUtils {
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int, filter: Boolean): Bitmap =
        if (bitmap.width == width && bitmap.height == height) bitmap else Bitmap.createScaledBitmap(bitmap, width, height, filter)

    @JvmStatic
    fun getBitmapPaint(): Paint = bitmapPaint

    /** The bitmap turned by degrees; recycle drops the original. */
    fun rotate(bitmap: Bitmap, degrees: Int, recycle: Boolean): Bitmap {
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, android.graphics.Matrix().apply { setRotate(degrees.toFloat()) }, true)
        if (recycle && rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    /** A blurred copy of the bitmap, width by height: scaled down to an eighth and smoothed back up. */
    fun blurBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        scaleBitmap(scaleBitmap(bitmap, (width / 8).coerceAtLeast(1), (height / 8).coerceAtLeast(1), true), width, height, true)
}
