/*
 * A view whose background is its own GradientDrawable, so setColor and setCornerRadius restyle it
 * in place.
 */
package com.vk.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** A plain area of one colour, its corners rounded. */
class SolidColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val shape = GradientDrawable()

    init {
        // Every later colour or radius change goes to this one drawable, which the view already
        // draws.
        background = shape
    }

    fun setColor(color: Int) = shape.setColor(color)

    fun setCornerRadius(radius: Int) {
        shape.cornerRadius = radius.toFloat()
    }
}
