/*
 * Groups app results into one recycler row with view type 9.
 */
package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem

/** A row of games. */
class SearchGameListItem(private val items: List<SearchAppItem>) : RecyclerItem() {
    fun items() = items

    override fun viewType() = 9
}
