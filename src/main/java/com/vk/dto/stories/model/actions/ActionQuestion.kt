package com.vk.dto.stories.model.actions

/** Lets the viewer ask the story's author a question: its text, and whether questions are private (for the author only) by default. */
class ActionQuestion(val text: String?, val isAuthorOnly: Boolean) : StickerAction()
