package com.vk.dto.discover.search

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.common.data.ApiApplication

/** An app (a game where isGame) found for the query, with where it was found (ref). */
class SearchAppItem(private val app: ApiApplication, val isGame: Boolean, private val query: String, private val ref: String) : RecyclerItem() {
    fun app() = app

    fun query() = query

    fun ref() = ref

    override fun viewType() = 6
}
