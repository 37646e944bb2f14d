package com.vk.im.engine.models

import com.vk.dto.user.UserProfile

/** The users a messenger answer names. */
class ProfilesInfo(private val users: Map<Int, UserProfile>) {
    fun toSimpleInfo() = ProfilesSimpleInfo(users)
}
