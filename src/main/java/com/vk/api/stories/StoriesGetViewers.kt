package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** stories.getViewers: who saw the user's story. */
class StoriesGetViewers(ownerId: Int, storyId: Int) : ApiRequest<List<UserProfile>>("stories.getViewers") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject): List<UserProfile> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { UserProfile(items.getJSONObject(it)) }
    }
}
