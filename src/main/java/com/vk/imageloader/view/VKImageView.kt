package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.vk.imageloader.OnLoadCallback

/**
 * Loads an image by its address through Fresco's pipeline; a drawable factory set before load
 * turns the decoded image into the drawable shown.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GenericVKImageView(context, attrs, defStyleAttr) {
    private var drawableFactory: DrawableFactory? = null
    private var onLoadCallback: OnLoadCallback? = null

    /** Told how the next loads end. */
    fun setOnLoadCallback(callback: OnLoadCallback?) {
        onLoadCallback = callback
    }

    fun setDrawableFactory(factory: DrawableFactory?) {
        drawableFactory = factory
    }

    fun load(url: String?) {
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .apply { drawableFactory?.let { setCustomDrawableFactory(it) } }
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    onLoadCallback?.onSuccess(imageInfo?.width ?: 0, imageInfo?.height ?: 0)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    onLoadCallback?.onFailure()
                }
            })
            .setOldController(controller)
            .build()
    }

    /** Drops the image and the request that loads it. */
    fun clear() {
        controller = null
        hierarchy.reset()
    }
}
