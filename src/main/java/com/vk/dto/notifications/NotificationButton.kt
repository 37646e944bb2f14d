package com.vk.dto.notifications

import org.json.JSONObject

/** A button of a notification: its title, style (a colour of the theme's), icon and action. */
class NotificationButton(val title: String, val style: String?, val icon: String?, val action: NotificationAction?) {
    companion object {
        fun parse(json: JSONObject) = NotificationButton(json.optString("title"), json.optString("style").ifEmpty { null },
            json.optString("icon").ifEmpty { null }, NotificationAction.parse(json.optJSONObject("action")))

        fun list(json: org.json.JSONArray?) = json?.let { array -> (0 until array.length()).map { parse(array.getJSONObject(it)) } }
    }
}
