package com.vk.metrics.eventtracking

import com.dalsaza.lite.data.Analytics
import com.vk.log.L

/** Tracks the app's exceptions (they go to the log; no tracking service is reached here) and events (through Analytics). */
object VkTracker {
    @JvmStatic
    fun logException(t: Throwable) {
        L.error(t)
    }

    /** An event with its parameters, given as key, value, key, value. */
    @JvmStatic
    fun trackEvent(name: String, vararg keysAndValues: Any) {
        val event = Analytics.event(name)
        keysAndValues.toList().chunked(2).forEach { (key, value) -> event.addParam(key.toString(), value) }
        event.send()
    }
}
