package com.vk.api.groups

import com.vk.api.base.BooleanApiRequest

/** Joins a community or accepts its invitation; notSure: "maybe" to an event; subscription: the kind of membership asked for. */
class GroupsJoin @JvmOverloads constructor(groupId: Int, notSure: Boolean, subscription: String? = null) : BooleanApiRequest("groups.join") {
    init {
        addParam("group_id", groupId)
        addParam("not_sure", notSure)
        addParam("subscription", subscription)
    }

    /** Where the user joined from, for the statistics. */
    fun setSource(source: String?) = apply { addParam("source", source) }
}
