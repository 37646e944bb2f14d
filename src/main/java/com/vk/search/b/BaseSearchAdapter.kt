/*
 * Maps search result items to view holders under a header adapter. Each item reports its own view
 * type, which picks the holder class when views are created. Binding then chooses by holder class
 * and casts the item to the matching search DTO. An item's viewType must therefore yield the
 * holder that expects that item type, or the cast fails.
 */
package com.vk.search.b

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.discover.search.SearchLinkItem
import com.vk.dto.discover.search.SearchProfileItem
import com.vk.dto.discover.search.SearchProfileListItem
import com.vk.dto.discover.search.SearchRecentAppsItems
import com.vk.dto.discover.search.SearchSuggestItem
import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet
import com.vk.search.holder.SearchHolder
import com.vk.search.holder.SearchLinkHolder
import com.vk.search.holder.SearchListHolder
import com.vk.search.holder.SearchRecentAppsHolder
import com.vk.search.holder.SearchSuggestHolder

open class BaseSearchAdapter : HeaderAdapter<RecyclerItem>(ListDataSet()) {

    /**
     * The !! means every position passed here must hold an item.
     */
    override fun getCustomItemViewType(position: Int): Int = getItemAt(position)!!.viewType()

    /**
     * Only the types 0, 1, 4, 5 and 10 get a holder; any other type yields null.
     */
    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = when (viewType) {
        0 -> SearchHolder(this, parent)
        1 -> SearchListHolder(parent)
        4 -> SearchLinkHolder(parent)
        5 -> SearchSuggestHolder(parent)
        10 -> SearchRecentAppsHolder(parent)
        else -> null
    }

    override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position)

        when (holder) {
            is SearchHolder -> holder.setProfileItem(item as SearchProfileItem)
            is SearchListHolder -> holder.bind(item as SearchProfileListItem)
            is SearchLinkHolder -> holder.bind(item as SearchLinkItem)
            is SearchSuggestHolder -> holder.bind(item as SearchSuggestItem)
            is SearchRecentAppsHolder -> holder.bind(item as SearchRecentAppsItems)
        }
    }
}
