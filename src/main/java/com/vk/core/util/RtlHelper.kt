package com.vk.core.util

import android.view.View

object RtlHelper {
    /** Whether the app's layout runs right to left. */
    @JvmStatic
    fun isRtl() = AppContextHolder.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** Whether the text's first letter of a fixed direction is written right to left. */
    @JvmStatic
    fun isRtl(text: CharSequence) = text.asSequence().map { Character.getDirectionality(it) }
        .firstOrNull { it == Character.DIRECTIONALITY_LEFT_TO_RIGHT || it == Character.DIRECTIONALITY_RIGHT_TO_LEFT || it == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC }
        .let { it == Character.DIRECTIONALITY_RIGHT_TO_LEFT || it == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC }
}
