package com.vk.dto.stories.model.actions

/** Lets the viewer ask the story's author a question. */
class ActionQuestion : StickerAction()
