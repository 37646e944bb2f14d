package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem

/** A row of users or communities, such as the recent searches (block search_all_recent). */
class SearchProfileListItem(private val blockId: String, private val profiles: List<SearchProfileItem>, private val query: String?) : RecyclerItem() {
    fun getBlockId() = blockId

    fun profiles() = profiles

    fun query() = query

    override fun viewType() = 1
}
