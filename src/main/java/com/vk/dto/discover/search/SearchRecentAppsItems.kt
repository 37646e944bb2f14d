package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem

/** The row of the apps the user opened lately. */
class SearchRecentAppsItems(private val apps: List<RecyclerItem>) : RecyclerItem() {
    fun apps() = apps.filterIsInstance<SearchAppItem>()

    override fun viewType() = 10
}
