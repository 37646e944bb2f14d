package com.vk.dto.common

import com.vk.dto.newsfeed.Owner

/** An item that belongs to a user or community. */
interface WithOwner {
    fun getOwnerId(): Int = getOwner()?.getUid() ?: 0

    fun getOwner(): Owner? = null
}
