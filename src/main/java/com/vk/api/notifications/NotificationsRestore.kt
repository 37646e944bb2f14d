package com.vk.api.notifications

import com.vk.api.base.BooleanApiRequest

/** Brings back a hidden notification: the query its hiding gave. */
class NotificationsRestore(query: String) : BooleanApiRequest("notifications.restore") {
    init {
        addParam("query", query)
    }
}
