package com.vk.dto.notifications

import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The friend requests row: how many, how many new, viewed or not, and the latest one's user. */
class FriendRequestsItem(json: JSONObject) {
    val count = json.optInt("count")
    val newCount = json.optInt("new_count")
    val isViewed = json.optBoolean("viewed")
    val profile = json.optJSONObject("profile")?.let { UserProfile(it) }
}
