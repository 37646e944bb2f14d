/*
 * A BooleanApiRequest that carries only the community id, as group_id.
 */
package com.vk.api.notifications

import com.vk.api.base.BooleanApiRequest

/** Turns a community's notifications off. */
class NotificationsDeleteGroupSource(groupId: Int) : BooleanApiRequest("notifications.deleteGroupSource") {
    init {
        addParam("group_id", groupId)
    }
}
