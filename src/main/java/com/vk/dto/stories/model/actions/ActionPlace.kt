package com.vk.dto.stories.model.actions

/** Opens a place: its id, the sticker's style (none: the default), its name and category. */
class ActionPlace(val placeId: Int, val style: String?, val title: String, val category: Int) : StickerAction()
