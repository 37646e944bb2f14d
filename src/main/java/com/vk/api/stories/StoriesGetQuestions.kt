package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.GetQuestionsResponse
import org.json.JSONObject

/** stories.getQuestions: the questions asked to the user's story, with their authors' profiles. */
class StoriesGetQuestions(ownerId: Int, storyId: Int) : ApiRequest<GetQuestionsResponse>("stories.getQuestions") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject) = GetQuestionsResponse.parse(json.getJSONObject("response"))
}
