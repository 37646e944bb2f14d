package com.vk.metrics.eventtracking

import com.vk.log.L

/** Tracks the app's exceptions (they go to the log; no tracking service is reached here). */
object VkTracker {
    @JvmStatic
    fun logException(t: Throwable) {
        L.error(t)
    }
}
