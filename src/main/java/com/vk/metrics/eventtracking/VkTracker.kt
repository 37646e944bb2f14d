package com.vk.metrics.eventtracking

import com.dalsaza.lite.data.Analytics
import base.shared.metrics.fabric.FabricTracker
import com.vk.core.concurrent.VkExecutors
import com.vk.log.L

/** Tracks the app's exceptions (they go to the log and to the crash reporter's stand-in) and events (through Analytics). */
object VkTracker {
    @JvmStatic
    fun logException(t: Throwable) {
        L.error(t)
        FabricTracker.trackNonFatal(t)
    }

    /** An event with its parameters, given as key, value, key, value. */
    @JvmStatic
    fun trackEvent(name: String, vararg keysAndValues: Any) {
        val event = Analytics.event(name)
        keysAndValues.toList().chunked(2).forEach { (key, value) -> event.addParam(key.toString(), value) }
        event.send()
    }

    /** A built event; every tracker it names is the app's analytics here. One to go at once is sent with what is pending. */
    @JvmStatic
    fun trackEvent(event: Event) {
        trackEvent(event.name, *event.params.flatMap { listOf(it.key, it.value) }.toTypedArray())
        if (event.immediately) {
            Analytics.getInstance().flush()
            VkExecutors.getExecutorService().execute { Analytics.getInstance().send(true) }
        }
    }
}
