package com.vk.imageloader

import android.graphics.Bitmap

/** Bitmaps as the maps' marks show them. */
object ImageLoaderUtils {
    /** The bitmap cut to a circle. */
    fun transformBitmap(bitmap: Bitmap) = VKImageLoader.rounded(bitmap, minOf(bitmap.width, bitmap.height) / 2f)
}
