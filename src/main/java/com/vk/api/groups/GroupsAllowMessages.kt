package com.vk.api.groups

import com.vk.api.base.BooleanApiRequest

/** Lets the community write to the user; key is the app's mark on the consent. */
class GroupsAllowMessages @JvmOverloads constructor(groupId: Int, key: String? = null) : BooleanApiRequest("messages.allowMessagesFromGroup") {
    init {
        addParam("group_id", groupId)
        addParam("key", key)
    }
}
