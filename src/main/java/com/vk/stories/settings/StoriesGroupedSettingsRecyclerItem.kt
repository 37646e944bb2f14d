package com.vk.stories.settings

import com.vk.common.recycler.RecyclerItem

/** A row of the grouped-feed settings: its data (a switch or an owner), its view type (0 switch, 2 pinned owner, 3 other owner) and its stable id. */
class StoriesGroupedSettingsRecyclerItem<T>(val data: T, private var viewType: Int, private val id: Int) : RecyclerItem() {
    override fun viewType() = viewType

    override fun getItemId() = id.toLong()

    /** An owner row moves between the pinned (2) and the other (3) owners. */
    fun changeViewType(viewType: Int) {
        this.viewType = viewType
    }
}
