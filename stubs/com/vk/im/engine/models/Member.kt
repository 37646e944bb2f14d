package com.vk.im.engine.models

/** Stand-in for the messenger module (not in this program): a chat's member (a user, or a community by its negative id), a message's sender. */
class Member(private val id: Int) {
    val memberId get() = id

    val type get() = if (id > 0) MemberType.PROFILE else MemberType.GROUP

    fun userId() = id
}

enum class MemberType { PROFILE, GROUP }
