package com.vk.api.stories

/** Why a question's author is banned, as stories.banQuestionAuthor takes it. */
enum class StoriesBanQuestionReason(val value: Int) {
    OTHER(0)
}
