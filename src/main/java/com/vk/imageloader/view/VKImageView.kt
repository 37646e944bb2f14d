package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.drawable.DrawableFactory

/**
 * Loads an image by its address through Fresco's pipeline; a drawable factory set before load
 * turns the decoded image into the drawable shown.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GenericVKImageView(context, attrs, defStyleAttr) {
    private var drawableFactory: DrawableFactory? = null

    fun setDrawableFactory(factory: DrawableFactory?) {
        drawableFactory = factory
    }

    fun load(url: String?) {
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .apply { drawableFactory?.let { setCustomDrawableFactory(it) } }
            .setOldController(controller)
            .build()
    }

    /** Drops the image and the request that loads it. */
    fun clear() {
        controller = null
        hierarchy.reset()
    }
}
