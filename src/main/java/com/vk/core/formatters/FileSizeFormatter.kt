package com.vk.core.formatters

import android.text.format.Formatter
import com.vk.core.util.AppContextHolder

/** A size in bytes as people read it (12 MB). */
object FileSizeFormatter {
    fun format(bytes: Long): String = Formatter.formatShortFileSize(AppContextHolder.context, bytes)
}
