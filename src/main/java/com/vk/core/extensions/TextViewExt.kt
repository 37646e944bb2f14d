package com.vk.core.extensions

import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.core.ui.themes.VKThemeHelper

object TextViewExt {
    /** Puts the drawable at the text's start, tinted with the theme's colour of attr. */
    @JvmStatic
    fun setDrawableWithTint(view: TextView, @DrawableRes drawable: Int, @AttrRes tint: Int) {
        val icon = ContextCompat.getDrawable(view.context, drawable)?.mutate()?.let { DrawableCompat.wrap(it) }
        icon?.let { DrawableCompat.setTint(it, VKThemeHelper.resolveColor(tint)) }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    /** The text in the theme's colour of attr. */
    @JvmStatic
    fun setTextColorAttr(view: TextView, @AttrRes attr: Int) = view.setTextColor(VKThemeHelper.resolveColor(attr))
}

/** The text in the colour (resource) color. */
fun TextView.setTextColorRes(@androidx.annotation.ColorRes color: Int) = setTextColor(ContextCompat.getColorStateList(context, color))

/** Sets the text size in pixels. */
fun TextView.applyTextSize(sizePx: Float) = setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, sizePx)
