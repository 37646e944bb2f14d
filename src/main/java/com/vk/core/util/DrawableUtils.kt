package com.vk.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.vk.core.drawable.RecoloredDrawable

object DrawableUtils {
    /** The drawable in the colour of a colour resource. */
    @JvmStatic
    fun getTinted(context: Context, drawable: Int, color: Int): Drawable =
        RecoloredDrawable(ContextCompat.getDrawable(context, drawable), ContextCompat.getColor(context, color))
}
