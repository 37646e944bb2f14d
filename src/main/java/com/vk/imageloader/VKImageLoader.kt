package com.vk.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.request.ImageRequest
import io.reactivex.Maybe
import io.reactivex.Observable

/** The app's image loading, through Fresco's pipeline. */
object VKImageLoader {
    /** A copy of the image's bitmap in the memory cache; null when it is not there. */
    @JvmStatic
    fun getCachedBitmap(url: String): Bitmap? {
        val source = Fresco.getImagePipeline().fetchImageFromBitmapCache(ImageRequest.fromUri(url), null)
        val ref = source.result
        return try {
            (ref?.get() as? com.facebook.imagepipeline.image.CloseableBitmap)?.underlyingBitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
        } finally {
            CloseableReference.closeSafely(ref)
            source.close()
        }
    }

    /** The image is in the memory cache, so it shows without a fetch. */
    @JvmStatic
    fun isCached(url: String) = Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))

    /** Fetches the image into the disk cache ahead of its use. */
    @JvmStatic
    fun prefetch(url: String) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null)
    }

    /** Fetches the image, decoded at about this size, into the memory cache ahead of its use. */
    @JvmStatic
    fun prefetch(uri: Uri, size: Int) {
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(size, size)).build()
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null)
    }

    /** The decoded image, a copy the caller owns. */
    @JvmStatic
    fun getBitmap(uri: Uri): Observable<Bitmap> = Observable.create { emitter ->
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                bitmap?.let { emitter.onNext(it.copy(Bitmap.Config.ARGB_8888, false)) }
                emitter.onComplete()
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                emitter.tryOnError(dataSource.failureCause ?: IllegalStateException("No image at $uri"))
            }
        }, CallerThreadExecutor.getInstance())
    }

    /** The decoded image as the pipeline holds it (an animated one whole); the caller closes the reference. */
    @JvmStatic
    fun loadAnimatedImage(uri: Uri): Observable<CloseableReference<CloseableImage>> = Observable.create { emitter ->
        val source = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null)
        source.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                if (!dataSource.isFinished) return
                val result = dataSource.result
                if (result != null && emitter.isDisposed) { CloseableReference.closeSafely(result); return }
                if (result != null) emitter.onNext(result) else emitter.tryOnError(IllegalStateException("No image at $uri"))
                emitter.onComplete()
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                emitter.tryOnError(dataSource.failureCause ?: IllegalStateException("No image at $uri"))
            }
        }, CallerThreadExecutor.getInstance())
    }

    /** The image cut to a circle, as avatars show. */
    fun getCircleBitmap(url: String): Observable<Bitmap> = getBitmap(Uri.parse(url)).map { rounded(it, minOf(it.width, it.height) / 2f) }

    /** The image with rounded corners, as communities' pictures show. */
    fun getRoundedCornersBitmap(url: String): Observable<Bitmap> = getBitmap(Uri.parse(url)).map { rounded(it, minOf(it.width, it.height) / 8f) }

    /** A notification's avatar; none without a link. */
    fun getNotificationImage(url: String?): Maybe<Bitmap> = url?.let { getCircleBitmap(it).firstElement() } ?: Maybe.empty()

    internal fun rounded(source: Bitmap, radius: Float): Bitmap {
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        Canvas(out).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return out
    }
}
