package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.GetStoriesAndOwnersResponse
import org.json.JSONObject

/** stories.getById: stories by their keys (owner_id), with their owners, and the users and groups asked for. */
class StoriesGetStoriesAndOwners(storyIds: List<String>, userIds: List<Int>, groupIds: List<Int>) : ApiRequest<GetStoriesAndOwnersResponse>("stories.getById") {
    init {
        addParam("stories", storyIds.joinToString(","))
        if (userIds.isNotEmpty()) addParam("user_ids", userIds.joinToString(","))
        if (groupIds.isNotEmpty()) addParam("group_ids", groupIds.joinToString(","))
        addParam("extended", 1)
        addParam("fields", "photo_100")
    }

    override fun parse(json: JSONObject) = GetStoriesAndOwnersResponse(json.getJSONObject("response"))
}
