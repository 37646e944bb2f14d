package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import com.vk.dto.notifications.NotificationsGetResponse
import org.json.JSONObject

/**
 * A page of the user's notifications from the cursor (null: the newest), or those newer than
 * lastSeenTags; lastSeenId marks those up to it viewed, countEvents counts the unread ones.
 */
class NotificationsGet(nextFrom: String?, count: Int, lastSeenId: Int, countEvents: Boolean, lastSeenTags: Int?) :
    ApiRequest<NotificationsGetResponse>("notifications.get") {
    init {
        addParam("start_from", nextFrom)
        addParam("count", count)
        if (lastSeenId > 0) addParam("last_viewed", lastSeenId)
        addParam("count_events", countEvents)
        lastSeenTags?.let { addParam("start_time", it + 1) }
    }

    override fun parse(json: JSONObject) = NotificationsGetResponse(json.getJSONObject("response"))
}
