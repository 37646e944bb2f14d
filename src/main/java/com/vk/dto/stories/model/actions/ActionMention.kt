package com.vk.dto.stories.model.actions

/** Opens a mentioned user or community ([id1|name], [club1|name]): the mention and the sticker's style. */
class ActionMention(val mention: String, val style: String) : StickerAction()
