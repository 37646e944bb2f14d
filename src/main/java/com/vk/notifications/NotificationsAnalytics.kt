package com.vk.notifications

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** Counts what the user does with the notifications (a button, a view) and sends it as one event at a flush. */
class NotificationsAnalytics {
    private val events = LinkedHashMap<String, Int>()

    fun track(notification: String) {
        events[notification] = (events[notification] ?: 0) + 1
    }

    /** A notification was seen whole. */
    fun trackView(id: String) = track("view_$id")

    fun flush() {
        if (events.isEmpty()) return
        val builder = Event.builder().setName("notifications_actions")
        events.forEach { (name, count) -> builder.addParam(name, count) }
        events.clear()
        VkTracker.trackEvent(builder.build())
    }
}
