package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/** An image view that can draw an overlay over its image. */
open class GenericVKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKDraweeView(context, attrs, defStyleAttr) {
    fun setOverlayImage(overlay: Drawable?) {
        hierarchy.setOverlayImage(overlay)
    }
}
