package com.vk.api.notifications

import com.vk.api.base.BooleanApiRequest

/** The user has viewed the notifications up to that time. */
class NotificationsMarkAsRead(lastViewed: Int) : BooleanApiRequest("notifications.markAsViewed") {
    init {
        addParam("last_viewed", lastViewed)
    }
}
