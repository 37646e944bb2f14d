/*
 * Names a question by its owner, story and question ids and sends all three to
 * stories.deleteQuestion; BooleanApiRequest reads the answer.
 */
package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.deleteQuestion: a question leaves the story's list. */
class StoriesDeleteQuestion(ownerId: Int, storyId: Int, questionId: Int) : BooleanApiRequest("stories.deleteQuestion") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("question_id", questionId)
    }
}
