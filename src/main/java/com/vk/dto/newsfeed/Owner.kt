package com.vk.dto.newsfeed

import com.vk.dto.common.VerifyInfo

/** Who a feed item belongs to: a user or a community (negative uid), with name, photo and verification. */
class Owner(private val uid: Int, private val name: String?, private val avatar: String?, private val verifyInfo: VerifyInfo? = null) {
    fun getUid() = uid

    fun getName() = name

    fun getAvatar() = avatar

    fun getVerifyInfo() = verifyInfo
}
