package com.vk.api.groups

import com.vk.api.base.BooleanApiRequest

/** Leaves a community or declines its invitation. */
class GroupsLeave(groupId: Int, source: String?) : BooleanApiRequest("groups.leave") {
    init {
        addParam("group_id", groupId)
        addParam("source", source)
    }
}
