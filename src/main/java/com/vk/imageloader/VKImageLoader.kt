package com.vk.imageloader

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest

/** The app's image loading, through Fresco's pipeline. */
object VKImageLoader {
    /** The image is in the memory cache, so it shows without a fetch. */
    @JvmStatic
    fun isCached(url: String) = Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))

    /** Fetches the image into the disk cache ahead of its use. */
    @JvmStatic
    fun prefetch(url: String) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null)
    }
}
