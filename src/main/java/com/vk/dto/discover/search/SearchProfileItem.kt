package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.user.UserProfile

/** A user or community found (a community's uid is negative), for the query, with where it was found (ref). */
class SearchProfileItem(val profile: UserProfile?, val query: String, val ref: String) : RecyclerItem() {
    override fun viewType() = 0
}
