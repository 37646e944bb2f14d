/*
 * Every read goes through AppContextHolder.context, so none may run before the Application sets
 * it; values follow that context's current configuration.
 */
package com.vk.core.util

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** Resources of the application context, read by id. */
object ResUtils {
    @JvmStatic
    @ColorInt
    fun color(@ColorRes id: Int): Int = ContextCompat.getColor(AppContextHolder.context, id)

    @JvmStatic
    @ColorInt
    fun getColor(@ColorRes id: Int): Int = color(id)

    /**
     * Rounded to whole pixels, with a non-zero size giving at least one; getDimension keeps the
     * fraction.
     */
    @JvmStatic
    fun dimenPixelSize(@DimenRes id: Int): Int = AppContextHolder.context.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun getDimension(@DimenRes id: Int): Float = AppContextHolder.context.resources.getDimension(id)

    /**
     * Mutated so that tinting the result leaves other users of the same resource alone; the !!
     * throws when the id gives no drawable.
     */
    @JvmStatic
    fun drawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(AppContextHolder.context, id)!!.mutate()

    @JvmStatic
    fun str(@StringRes id: Int, vararg args: Any?): String = AppContextHolder.context.getString(id, *args)

    @JvmStatic
    fun arrayStr(@ArrayRes id: Int): Array<String> = AppContextHolder.context.resources.getStringArray(id)
}
