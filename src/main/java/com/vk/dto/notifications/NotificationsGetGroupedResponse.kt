package com.vk.dto.notifications

import org.json.JSONObject

/** A page of grouped notifications: the time the recent ones are after (offset), how many are recent on it, the page's rows and the next cursor. */
class NotificationsGetGroupedResponse(json: JSONObject) {
    val offset = json.optInt("offset", -1)
    val count = json.optInt("count")
    val items = ArrayList((0 until (json.optJSONArray("items")?.length() ?: 0)).map { NotificationItem(json.getJSONArray("items").getJSONObject(it)) })
    val nextFrom: String? = json.optString("next_from").ifEmpty { null }
}
