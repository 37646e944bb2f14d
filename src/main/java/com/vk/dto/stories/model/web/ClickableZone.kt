package com.vk.dto.stories.model.web

import com.vk.dto.stories.model.actions.StickerAction
import com.vk.dto.stories.model.clickable.ClickablePoint

/** A tappable zone that a web app gives with its story: the kind of action, the action, and the zone's corners (none: the sticker's own). */
class ClickableZone(val actionType: String, val action: StickerAction, val points: List<ClickablePoint>?)
