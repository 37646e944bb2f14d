package com.vk.stories.settings.i

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.lists.HeaderAdapter
import com.vk.stories.settings.j.SettingsHeaderHolder

/** A section title of the grouped-feed settings, before the row that starts its group. */
abstract class GroupedStoriesSettingsHeader(private val title: CharSequence) : HeaderAdapter.HeaderSectionBase<RecyclerItem>() {
    abstract fun isNewGroupStart(previousItem: RecyclerItem?, currentItem: RecyclerItem?, currentItemIndex: Int, itemsCount: Int): Boolean

    /** Whether the item is of this section's group. */
    abstract fun isHeaderItem(item: RecyclerItem?): Boolean

    override fun showHeaderFirst(item: RecyclerItem?) = isNewGroupStart(null, item, 0, 0)

    override fun showHeaderBetween(prevItem: RecyclerItem?, item: RecyclerItem?, prevType: Int, type: Int) = isNewGroupStart(prevItem, item, 0, 0)

    override fun createHeaderHolder(parent: ViewGroup) = SettingsHeaderHolder(parent)

    /** Apart from the rows' types (0, 2, 3): the stable ids have the top bit set. */
    override fun getViewType() = getStableId().toInt()

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as SettingsHeaderHolder).bindItem(title)
}
