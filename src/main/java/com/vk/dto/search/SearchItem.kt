package com.vk.dto.search

import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile

/** A hint of the search: a user or a community (OTHER: anything else it finds). */
class SearchItem(val type: Type, val profile: UserProfile?, val group: Group?) {
    enum class Type { USER, GROUP, OTHER }
}
