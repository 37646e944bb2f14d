package com.vk.core.util

/** The value kept within min and max. */
object MathUtils {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float) = value.coerceIn(min, max)

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int) = value.coerceIn(min, max)
}
