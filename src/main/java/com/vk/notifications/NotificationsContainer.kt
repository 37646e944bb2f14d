package com.vk.notifications

import com.vk.dto.notifications.NotificationItem
import org.json.JSONObject

/** What holds the notifications shown: a notification added or changed, or removed (with the snackbar that can bring it back). */
interface NotificationsContainer {
    fun addNotification(notification: NotificationItem) {}

    fun updateNotification(notification: NotificationItem) {}

    fun removeNotification(json: JSONObject?, notification: NotificationItem) {}
}
