package com.vk.extensions

import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.vk.core.ui.themes.VKThemeHelper

object ImageViewExt {
    /** The drawable, tinted with the colour that the theme gives attr. */
    @JvmStatic
    fun setImageWithTint(view: ImageView, @DrawableRes drawable: Int, @AttrRes tint: Int) {
        view.setImageResource(drawable)
        view.setColorFilter(VKThemeHelper.resolveColor(tint))
    }
}

/** Tints the image with the colour that the theme gives attr. */
fun ImageView.setTintAttr(@AttrRes attr: Int) = setColorFilter(VKThemeHelper.resolveColor(attr))
