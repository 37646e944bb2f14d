package com.vk.api.notifications

import com.vk.api.base.BooleanApiRequest
import org.json.JSONObject

/** Turns a community's notifications on, with its settings: setting id to value. */
class NotificationsAddGroupSource(groupId: Int, settings: Map<String, Boolean>) : BooleanApiRequest("notifications.addGroupSource") {
    init {
        addParam("group_id", groupId)
        addParam("settings", JSONObject(settings).toString())
    }
}
