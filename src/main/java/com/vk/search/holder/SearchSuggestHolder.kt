/*
 * Shows a suggested query as the text of a TextView created for each holder.
 */
package com.vk.search.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.discover.search.SearchSuggestItem

/** A query the search suggests. */
class SearchSuggestHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context)) {
    fun bind(item: SearchSuggestItem) {
        (itemView as TextView).text = item.text
    }
}
