package com.vk.dto.stories.model.actions

/** Lets the viewer ask the story's author a question: its text, whether questions are private (for the author only) by default, its button's colour. */
class ActionQuestion(val text: String?, val isAuthorOnly: Boolean, val buttonColor: Int?) : StickerAction()
