package com.vk.im.engine.models

/** Stand-in for the messenger module (not in this program): a chat's member, a message's sender. */
class Member(private val id: Int) {
    fun userId() = id
}
