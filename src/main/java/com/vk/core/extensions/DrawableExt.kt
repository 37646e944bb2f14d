package com.vk.core.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/** Tints the drawable with color in the given mode. */
fun Drawable.setTint(@ColorInt color: Int, mode: PorterDuff.Mode) {
    colorFilter = PorterDuffColorFilter(color, mode)
}
