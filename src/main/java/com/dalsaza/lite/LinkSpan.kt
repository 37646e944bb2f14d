package com.dalsaza.lite

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.VKThemeHelper

/** A link in a text (its href), in the colour the theme gives its attr; a tap is handled by onClick(context). */
abstract class LinkSpan(val href: String?) : ClickableSpan() {
    @AttrRes
    private var colorAttr = 0

    fun setColorAttr(@AttrRes attr: Int) {
        colorAttr = attr
    }

    abstract fun onClick(context: Context)

    override fun onClick(widget: View) = onClick(widget.context)

    override fun updateDrawState(ds: TextPaint) {
        if (colorAttr != 0) ds.color = VKThemeHelper.resolveColor(colorAttr)
    }
}
