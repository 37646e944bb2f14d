package com.vk.imageloader.processors

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.vk.core.util.AppContextHolder

/** Blurs a preview by blurRadius; size is the width the previews are asked for in. */
class StoryPreviewPostProcessor(blurRadius: Int, size: Int) : BlurPostProcessor(blurRadius, AppContextHolder.context) {
    companion object {
        /** A blurred copy of the bitmap, made by the factory. */
        fun process(bitmap: Bitmap, factory: PlatformBitmapFactory): CloseableReference<Bitmap> = StoryPreviewPostProcessor(20, bitmap.width).process(bitmap, factory)
    }
}
