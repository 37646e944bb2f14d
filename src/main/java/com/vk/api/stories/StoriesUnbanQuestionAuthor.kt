package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.unbanQuestionAuthor: the author of a question may ask the owner again. */
class StoriesUnbanQuestionAuthor(ownerId: Int, storyId: Int, questionId: Int) : BooleanApiRequest("stories.unbanQuestionAuthor") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("question_id", questionId)
    }
}
