package com.vk.stories.util

import com.vk.dto.stories.model.StoryQuestionEntry

class StoryQuestionAuthorBanUpdate(private val ownerId: Int, private val questionId: Int,
                                   private val authorId: Int?, private val banned: Boolean) : StoryQuestionsUpdate {
    override fun getId(): Int = ownerId

    fun questionId(): Int = questionId

    // Marks the questions of the known author, or only this question when the author is unknown
    override fun filter(list: List<StoryQuestionEntry>) = if (authorId != null) list.map {
        if (it.profile?.uid == authorId) it.copy(banned = banned) else it
    } else list.map { if (it.id == questionId) it.copy(banned = banned) else it }
}
