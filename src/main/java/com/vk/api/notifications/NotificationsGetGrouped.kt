package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import com.vk.dto.notifications.NotificationsGetGroupedResponse
import org.json.JSONObject

/** A page of a group of notifications (its query) from the cursor, those before a time where set (-1: none). */
class NotificationsGetGrouped(query: String?, startFrom: String?, count: Int) : ApiRequest<NotificationsGetGroupedResponse>("notifications.getGrouped") {
    init {
        addParam("query", query)
        addParam("start_from", startFrom)
        addParam("count", count)
    }

    fun setBeforeTime(time: Int) {
        if (time >= 0) addParam("before_time", time)
    }

    override fun parse(json: JSONObject) = NotificationsGetGroupedResponse(json.getJSONObject("response"))
}
