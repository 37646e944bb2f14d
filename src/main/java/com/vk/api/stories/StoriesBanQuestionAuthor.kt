package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.banQuestionAuthor: the author of a question asks the owner no more (for a reason). */
class StoriesBanQuestionAuthor(ownerId: Int, storyId: Int, questionId: Int, reason: StoriesBanQuestionReason) : BooleanApiRequest("stories.banQuestionAuthor") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("question_id", questionId)
        addParam("reason", reason.value)
    }
}
