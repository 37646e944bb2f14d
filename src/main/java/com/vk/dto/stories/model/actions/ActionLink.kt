package com.vk.dto.stories.model.actions

/** Opens a link, with the text shown for it. */
class ActionLink(val link: String, val text: String?) : StickerAction()
