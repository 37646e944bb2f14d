/*
 * Creates a section header for either the recent-searches list or the recent-apps list, depending
 * on the recent flag. Each flag value links a header view type (8 or 11) to the item view type of
 * its section (7 or 10). The header is accepted only for items of its own section, and it is shown
 * where a type-1 item is followed by one.
 */
package com.vk.search.holder

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.lists.HeaderAdapter

class SearchRecentAppHeader(context: Context,
                            private val recent: Boolean,
                            private val onSeeAll: () -> Unit) : HeaderAdapter.HeaderSectionBase<RecyclerItem>() {

    /**
     * The title is resolved once, when the header is constructed.
     */
    private val title = if (recent) context.getString(R.string.discover_search_recent) else context.getString(R.string.discover_search_apps_recent)

    override fun getViewType() =
        if (recent) 8 else 11

    override fun canShowHeader(item: RecyclerItem?) = when (recent) {
        true -> item != null && item.viewType() == 7
        else -> item != null && item.viewType() == 10
    }

    /**
     * A header is inserted where a type-1 item is directly followed by an item of this header's
     * own section.
     */
    override fun showHeaderBetween(item: RecyclerItem?, nextItem: RecyclerItem?, itemCount: Int, position: Int) =
            item != null && nextItem != null &&
                    item.viewType() == 1 &&
                    nextItem.viewType() == (if (recent) 7 else 10)

    /**
     * Every created holder receives the same onSeeAll callback.
     */
    override fun createHeaderHolder(parent: ViewGroup) = SearchAllListHeaderHolder(parent, onSeeAll)

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchAllListHeaderHolder).setTitle(title)
    }
}
