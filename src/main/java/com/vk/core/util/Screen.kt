package com.vk.core.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** The screen's size and density. */
object Screen {
    /** The width (pixels) from which a tablet's list shows two columns. */
    @JvmField
    val minTabletWidth = dp(600)

    @JvmStatic
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dpFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** A text size in scaled pixels, in pixels. */
    @JvmStatic
    fun sp(sp: Int): Float = sp * Resources.getSystem().displayMetrics.scaledDensity

    @JvmStatic
    fun density() = Resources.getSystem().displayMetrics.density

    /** The density as a whole number: 1 mdpi, 2 xhdpi, 3 xxhdpi ... */
    @JvmStatic
    fun densityLevel() = density().toInt()

    /** The screen's shorter side, in pixels. */
    @JvmStatic
    fun getSize(context: android.content.Context): Int = context.resources.displayMetrics.let { minOf(it.widthPixels, it.heightPixels) }

    @JvmStatic
    fun getWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** A screen at least 600 dp wide on its short side. */
    @JvmStatic
    fun isTablet(context: android.content.Context) = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isLandscape(context: android.content.Context) = context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
}
