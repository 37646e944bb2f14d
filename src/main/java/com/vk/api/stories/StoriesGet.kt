package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.GetStoriesResponse
import org.json.JSONObject

/** stories.get: the stories of the user's feed (owner 0), or one owner's. */
class StoriesGet(ownerId: Int) : ApiRequest<GetStoriesResponse>("stories.get") {
    init {
        if (ownerId != 0) addParam("owner_id", ownerId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject) = GetStoriesResponse(json.getJSONObject("response"))
}
