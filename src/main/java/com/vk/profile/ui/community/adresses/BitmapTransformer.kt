/*
 * Wraps ImageLoaderUtils.transformBitmap as an RxJava mapping function, so a bitmap stream can
 * apply it through the shared instance.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap

import com.vk.imageloader.ImageLoaderUtils

import io.reactivex.functions.Function

class BitmapTransformer : Function<Bitmap, Bitmap> {
    fun transform(bitmap: Bitmap): Bitmap {
        return ImageLoaderUtils.transformBitmap(bitmap)
    }

    override fun apply(t: Bitmap): Bitmap {
        return transform(t)
    }

    companion object {
        val instance: BitmapTransformer = BitmapTransformer()
    }
}
