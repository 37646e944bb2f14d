package com.vk.core.util

import java.text.NumberFormat

object StringUtils {
    /** A count with its thousands grouped, as the locale writes them. */
    @JvmStatic
    fun formatNumber(number: Int): String = NumberFormat.getIntegerInstance().format(number)
}
