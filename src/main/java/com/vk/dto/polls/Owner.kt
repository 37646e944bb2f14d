package com.vk.dto.polls

import java.io.Serializable

/** Who a poll belongs to: a user or a community (negative uid), with name and photo. */
class Owner(val uid: Int, val name: String?, val avatar: String?) : Serializable {
    fun name() = name
}
