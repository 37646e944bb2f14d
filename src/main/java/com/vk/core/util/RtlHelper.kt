package com.vk.core.util

import android.view.View

object RtlHelper {
    /** Whether the app's layout runs right to left. */
    @JvmStatic
    fun isRtl() = AppContextHolder.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
