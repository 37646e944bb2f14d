package com.vk.dto.stories.model.actions

/** Opens a hashtag's search: the tag and the sticker's style. */
class ActionHashtag(val hashtag: String, val style: String) : StickerAction()
