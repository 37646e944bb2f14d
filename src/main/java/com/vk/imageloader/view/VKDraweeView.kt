package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.GenericDraweeView

/** Fresco's image view with the hierarchy that its layout attributes describe. */
open class VKDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GenericDraweeView(context, attrs, defStyleAttr)
