/*
 * Shows a target's photo through a multi-image view whose Fresco hierarchy is set to circular
 * rounding once, at construction.
 */
package com.vk.sharing.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.vk.imageloader.view.VKMultiImageView

/** A sharing target's round photo. */
class TargetImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKMultiImageView(context, attrs) {
    init {
        hierarchy.roundingParams = RoundingParams.asCircle()
    }
}
