package com.vk.api.groups

import com.vk.api.base.BooleanApiRequest

/** Stops the community writing to the user. */
class GroupsDenyMessages(groupId: Int) : BooleanApiRequest("messages.denyMessagesFromGroup") {
    init {
        addParam("group_id", groupId)
    }
}
