package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.askQuestion: a question to the story's author, anonymous or not, public (with a mention of the asker) or for the author only. */
class StoriesAskQuestion(params: Params) : BooleanApiRequest("stories.askQuestion") {
    init {
        addParam("owner_id", params.ownerId)
        addParam("story_id", params.storyId)
        addParam("question", params.question)
        addParam("is_anonymous", params.isAnonymous)
        addParam("with_mention", params.withMention)
    }

    class Params(val ownerId: Int, val storyId: Int, val question: String, val isAnonymous: Boolean, val withMention: Boolean)
}
