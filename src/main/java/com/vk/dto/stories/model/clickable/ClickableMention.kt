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
) : ClickableSticker() {
    companion object {
        /** The zone of a mention as a story's data writes it: [id1|name] for a user, [club1|name] for a community (-id). */
        fun create(mention: String, style: String, points: List<ClickablePoint>): ClickableMention {
            val id = Regex("\\[(id|club)(\\d+)\\|").find(mention)?.let { (if (it.groupValues[1] == "id") 1 else -1) * it.groupValues[2].toInt() } ?: 0
            return ClickableMention(id, mention, style, null, null, points)
        }
    }
}
