/*
 * Shows a search result that is a bare link: the row displays the URL, and a tap opens it through
 * LinkProcessor.
 */
package com.vk.search.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.links.LinkProcessor
import com.vk.dto.discover.search.SearchLinkItem
import com.vk.extensions.findView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class SearchLinkHolder(parent: ViewGroup) : RecyclerHolder<SearchLinkItem>(R.layout.item_search_link, parent) {

    private val titleView: TextView = itemView.findView(R.id.subtitle)

    init {
        // The listener reads item at click time, so it opens the URL that was bound last.
        itemView.setOnClickListener { v -> LinkProcessor.open(context, item.url) }
    }

    override fun bind(item: SearchLinkItem) {
        titleView.text = item.url
    }
}
