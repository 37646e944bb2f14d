package com.vk.core.util

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {
    /** The colour with its alpha set to the fraction alpha (0..1). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int = Color.argb((alpha * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** The colour with its alpha set to alpha (0..255). */
    @JvmStatic
    fun applyAlpha(color: Int, alpha: Int): Int = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    /** The colour the fraction (0..1) of the way from from to to. */
    @JvmStatic
    fun blend(from: Int, to: Int, fraction: Float): Int = androidx.core.graphics.ColorUtils.blendARGB(from, to, fraction)

    /** Whether dark text reads better on the colour than white (its luminance above half). */
    @JvmStatic
    fun isLight(color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5
}
