package com.vk.dto.stories.entities

import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A viewer of a story, and whether they liked it (is_liked). */
class StoryUserProfile(json: JSONObject) : UserProfile(json) {
    val isLiked = json.optBoolean("is_liked")
}
