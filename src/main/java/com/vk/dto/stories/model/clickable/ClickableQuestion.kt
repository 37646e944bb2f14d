package com.vk.dto.stories.model.clickable

import com.vk.dto.stories.model.StickerType
import com.vk.dto.stories.model.actions.ActionQuestion

/** A question's zone: the question and the zone's corners. */
class ClickableQuestion(val action: ActionQuestion, val points: List<ClickablePoint>) : ClickableSticker() {
    val text get() = action.text

    val isAuthorOnly get() = action.isAuthorOnly

    /** The colour of the sticker's button, which the answers' share buttons take. */
    fun getButtonColor() = action.buttonColor

    override fun getType() = StickerType.QUESTION
}
