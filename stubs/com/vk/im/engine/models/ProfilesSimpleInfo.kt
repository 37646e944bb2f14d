package com.vk.im.engine.models

import com.vk.dto.user.UserProfile

/** The users a messenger answer names, by id. */
class ProfilesSimpleInfo(private val users: Map<Int, UserProfile>) {
    operator fun get(id: Int): UserProfile? = users[id]
}
