package com.vk.core.util

import com.vk.core.network.TimeProvider

/** The time, as the server keeps it. */
object TimeUtils {
    @JvmStatic
    fun currentTimeSeconds() = (TimeProvider.currentTimeMillis() / 1000).toInt()
}
