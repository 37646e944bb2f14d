package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem

/** A query that the search suggests for the one typed. */
class SearchSuggestItem(val text: String) : RecyclerItem() {
    override fun viewType() = 5
}
