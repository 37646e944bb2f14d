package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.util.resolveColor

/** A text whose drawables take the theme's colour of an attribute. */
class TintTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setDynamicDrawableTint(@AttrRes attr: Int) {
        val color = context.resolveColor(attr)
        compoundDrawables.filterNotNull().forEach { it.mutate().setTint(color) }
    }
}
