package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.user.UserProfile

/** A user found while restoring access: the page that may be the user's own. */
class SearchRestoreUserItem(val profile: UserProfile) : RecyclerItem() {
    override fun viewType() = 0
}
