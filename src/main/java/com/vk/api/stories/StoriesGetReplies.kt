package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.GetStoriesResponse
import org.json.JSONObject

/** stories.getReplies: the stories that answer a story, a container their owner. */
class StoriesGetReplies(ownerId: Int, storyId: Int) : ApiRequest<GetStoriesResponse>("stories.getReplies") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject) = GetStoriesResponse(json.getJSONObject("response"))
}
