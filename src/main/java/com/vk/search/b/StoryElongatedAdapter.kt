/*
 * Lists story containers, optionally preceded by one header row at position 0 that uses a separate
 * create holder. With the header, every position is shifted by one: the count is the data size
 * plus one, and data rows map back by subtracting one. For example, position 3 binds data item 2.
 */
package com.vk.search.b

import android.view.ViewGroup
import com.vk.dto.stories.model.StoriesContainer
import com.vk.lists.SimpleAdapter
import com.vk.search.holder.StoryElongatedCreateViewHolder
import com.vk.search.holder.StoryElongatedViewHolder
import com.vk.stories.StoriesController
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoryElongatedAdapter(
    private val onSearchQuery: (String) -> Unit,
    private val hasHeader: Boolean,
    private val sourceType: StoriesController.SourceType,
    private val referrer: String,
    private val titleProvider: () -> String
) : SimpleAdapter<StoriesContainer, RecyclerHolder<*>>() {

    private fun toDataIndex(index: Int): Int = if (hasHeader) index - 1 else index

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (hasHeader) count + 1 else count
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && hasHeader) 0 else 1
    }

    /**
     * Only story holders bind; the header holder takes its title from titleProvider when it is
     * created.
     */
    override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) {
        if (holder is StoryElongatedViewHolder) {
            holder.bind(getItemAt(toDataIndex(position)))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
        return when (viewType) {
            0 -> StoryElongatedCreateViewHolder(parent, titleProvider)
            // Story holders receive the adapter itself along with the search callback, source type
            // and referrer.
            1 -> StoryElongatedViewHolder(parent, this, onSearchQuery, sourceType, referrer)
            else -> throw IllegalArgumentException("Can't create view holder by $viewType")
        }
    }
}
