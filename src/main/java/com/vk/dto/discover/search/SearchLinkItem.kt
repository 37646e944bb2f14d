package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem

/** A link found for the query. */
class SearchLinkItem(val url: String) : RecyclerItem() {
    override fun viewType() = 4
}
