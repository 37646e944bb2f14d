/*
 * Header row for a search list that shows a title. A clear button is visible only when a clear
 * callback is supplied, and tapping it invokes that callback.
 */
package com.vk.search.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R

class SearchAllListHeaderHolder(
    group: ViewGroup,
    private val onClearClick: (() -> Unit)?
) : RecyclerView.ViewHolder(LayoutInflater.from(group.context).inflate(R.layout.search_header_item, group, false)) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val clearView: ImageView = itemView.findViewById(R.id.clear)

    /**
     * Visibility is decided once at construction because the callback is a constructor value; with
     * null, the button is set to GONE and takes no layout space.
     */
    init {
        if (onClearClick != null) {
            clearView.setOnClickListener {
                onClearClick()
            }
            clearView.visibility = View.VISIBLE
        } else {
            clearView.visibility = View.GONE
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
