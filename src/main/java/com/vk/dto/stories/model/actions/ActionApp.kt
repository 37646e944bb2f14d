package com.vk.dto.stories.model.actions

/** Opens a mini app. */
class ActionApp : StickerAction()
