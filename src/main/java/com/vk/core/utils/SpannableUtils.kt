/*
 * Builds a one-character text carrying an image span of an icon whose height follows the text
 * scale. The setters return the builder and only change fields that build reads, so they may come
 * in any order before it. A drawable passed in is used instead of the resource.
 */
package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** An icon (a drawable resource or drawable) as a one-character text, scaled to the text's size and set apart from it. */
class SpannableUtils(@DrawableRes private val res: Int = 0, private val drawable: Drawable? = null) {
    private var sizeMultiplier = 1f
    private var verticalOffset = 0
    private var spacing = 0
    private var alignment = DynamicDrawableSpan.ALIGN_BASELINE

    fun setSizeMultiplier(multiplier: Float) = apply { sizeMultiplier = multiplier }

    fun setVerticalOffset(offset: Int) = apply { verticalOffset = offset }

    fun setSpacing(spacing: Int) = apply { this.spacing = spacing }

    fun setAlignment(alignment: Int) = apply { this.alignment = alignment }

    fun build(context: Context): Spannable {
        val icon = (drawable ?: ContextCompat.getDrawable(context, res)!!).mutate()
        // The height is 16 scaled pixels times the multiplier, so a scaled density of 2 gives 32
        // px.
        val size = (context.resources.displayMetrics.scaledDensity * 16 * sizeMultiplier).toInt()
        // The width keeps the aspect ratio: a 24 by 12 icon drawn 32 px high is 64 px wide, and
        // without an intrinsic height it is square.
        val width = if (icon.intrinsicHeight > 0) size * icon.intrinsicWidth / icon.intrinsicHeight else size
        // The spacing shifts the icon to the right and the vertical offset moves it down.
        icon.setBounds(spacing, verticalOffset, spacing + width, verticalOffset + size)
        return SpannableString(" ").apply { setSpan(ImageSpan(icon, alignment), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    companion object {
        @JvmStatic
        fun centerAlignment() = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE
    }
}

/** The text in the colour that the theme gives attr, as the theme is when drawn. */
fun CharSequence.colorize(@androidx.annotation.AttrRes attr: Int): CharSequence =
    SpannableString(this).apply { setSpan(core.ui.themes.spans.ForegroundDynamicColorSpan(attr), 0, length, 0) }
