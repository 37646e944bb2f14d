package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/** An image view that shows a placeholder until its image has loaded. */
open class VKMultiImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKImageView(context, attrs, defStyleAttr) {

    fun setPlaceholder(placeholder: Drawable?) {
        hierarchy.setPlaceholderImage(placeholder)
    }
}
