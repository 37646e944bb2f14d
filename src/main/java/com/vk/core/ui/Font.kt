package com.vk.core.ui

import android.graphics.Typeface

/** The app's typefaces, from the device's fonts. */
object Font {
    @JvmStatic
    fun titleTypeface(): Typeface? = Typeface.create("sans-serif-medium", Typeface.NORMAL)
}
