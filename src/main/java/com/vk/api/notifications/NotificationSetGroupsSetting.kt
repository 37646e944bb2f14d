package com.vk.api.notifications

import com.vk.api.base.BooleanApiRequest
import org.json.JSONObject

/** Changes some of a community's notification settings: setting id to value. */
class NotificationSetGroupsSetting(groupId: Int, settings: Map<String, Boolean>) : BooleanApiRequest("notifications.setGroupSettings") {
    init {
        addParam("group_id", groupId)
        addParam("settings", JSONObject(settings).toString())
    }
}
