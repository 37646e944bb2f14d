package com.vk.api.search

import com.vk.api.base.BooleanApiRequest

/** Puts a user or community (negative id) first among the recent searches. */
class SearchAddRecents(id: Int) : BooleanApiRequest("search.addRecents") {
    init {
        addParam("id", id)
    }
}
