/*
 * Scales any bitmap to a 20 by 20 dp square as a reusable RxJava mapping function, shared through
 * one instance.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap

import com.vk.core.util.Screen

import io.reactivex.functions.Function

class BitmapThumbnailScaler : Function<Bitmap, Bitmap> {
    fun scaleToThumbnail(bitmap: Bitmap): Bitmap {
        // Filtering is on, and the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, Screen.dp(20), Screen.dp(20), true)
    }

    override fun apply(t: Bitmap): Bitmap {
        return scaleToThumbnail(t)
    }

    companion object {
        val instance: BitmapThumbnailScaler = BitmapThumbnailScaler()
    }
}
