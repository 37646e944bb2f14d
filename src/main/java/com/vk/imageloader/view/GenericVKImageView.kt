package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater

/** An image view that can draw an overlay over its image, with the hierarchy its kind sets up. */
open class GenericVKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKDraweeView(context, attrs, defStyleAttr) {
    init {
        hierarchy = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs).also { configureHierarchy(it) }.build()
    }

    /** A kind of image view sets its hierarchy up here: rounding, scaling. */
    protected open fun configureHierarchy(builder: GenericDraweeHierarchyBuilder) {}

    /** Drops the image and the request that loads it. */
    fun clear() {
        controller = null
        hierarchy.reset()
    }

    fun setOverlayImage(overlay: Drawable?) {
        hierarchy.setOverlayImage(overlay)
    }
}
