/*
 * Builds a LayerDrawable that starts empty and grows by one layer per call, each drawn over those
 * before: a rounded fill in a colour resolved from a theme attribute, or a tinted icon centred in
 * the bounds.
 */
package com.vk.core.drawable

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.resolveColor

/** Layers drawn one over another: a rounded background and a centred icon, in the theme's colours. */
class LayerListDrawable(private val context: Context) : LayerDrawable(emptyArray()) {
    fun addBackgroundLayer(@AttrRes color: Int, radius: Int) {
        addLayer(GradientDrawable().apply {
            setColor(context.resolveColor(color))
            cornerRadius = radius.toFloat()
        })
    }

    fun addIconLayer(@DrawableRes icon: Int, @AttrRes tint: Int) {
        // Without a drawable no layer is added.
        val drawable = VKThemeHelper.getTintedDrawable(icon, tint) ?: return
        setLayerGravity(addLayer(drawable), android.view.Gravity.CENTER)
    }
}
