package com.vk.core.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** A drawable shown in other colours: one, or one for each state of its view. */
class RecoloredDrawable(drawable: Drawable?, colors: ColorStateList) : DrawableWrapper(drawable?.mutate()) {
    constructor(drawable: Drawable?, color: Int) : this(drawable, ColorStateList.valueOf(color))

    init {
        setTintList(colors)
    }
}
