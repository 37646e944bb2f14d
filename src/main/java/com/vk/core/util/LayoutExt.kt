package com.vk.core.util

import android.text.Layout

/** What a laid-out text measures. */
object LayoutExt {
    /** The width of the layout's widest line. */
    @JvmStatic
    fun maxLineWidth(layout: Layout): Float = (0 until layout.lineCount).maxOfOrNull { layout.getLineWidth(it) } ?: 0f
}
