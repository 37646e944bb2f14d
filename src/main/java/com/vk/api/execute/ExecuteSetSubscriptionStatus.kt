package com.vk.api.execute

import com.vk.api.base.BooleanApiRequest

/** Subscribes to a user (a friend request) or a community (negative id: joins it), or unsubscribes. */
class ExecuteSetSubscriptionStatus private constructor(id: Int, subscribe: Boolean) : BooleanApiRequest("execute.setSubscriptionStatus") {
    init {
        addParam("owner_id", id)
        addParam("subscribe", subscribe)
    }

    fun setRef(ref: String?) = addParam("ref", ref)

    fun setTrackCode(trackCode: String?) = addParam("track_code", trackCode)

    companion object {
        fun create(id: Int, subscribe: Boolean) = ExecuteSetSubscriptionStatus(id, subscribe)
    }
}
