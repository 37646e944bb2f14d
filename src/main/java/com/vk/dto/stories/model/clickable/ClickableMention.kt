package com.vk.dto.stories.model.clickable

import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile

/** A mention's zone: the user or community (-id), its name, the sticker's style, and the zone's corners. */
class ClickableMention(
    val id: Int,
    val mention: String,
    val style: String,
    val profile: UserProfile?,
    val group: Group?,
    val points: List<ClickablePoint>
) : ClickableSticker()
