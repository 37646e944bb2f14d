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
}
