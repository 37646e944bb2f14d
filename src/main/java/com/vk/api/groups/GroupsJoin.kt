package com.vk.api.groups

import com.vk.api.base.BooleanApiRequest

/** Joins a community or accepts its invitation; notSure: "maybe" to an event. */
class GroupsJoin(groupId: Int, notSure: Boolean) : BooleanApiRequest("groups.join") {
    init {
        addParam("group_id", groupId)
        addParam("not_sure", notSure)
    }
}
