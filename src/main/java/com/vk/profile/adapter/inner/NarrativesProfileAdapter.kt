package com.vk.profile.adapter.inner

import android.view.View
import com.vk.common.recycler.BaseItemAdapter
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.profile.adapter.holders.NarrativeProfileHolder
import com.vk.profile.adapter.items.NarrativeProfileItem

/** A profile's narratives, one cover each; the story viewer scrolls the list to the narrative it shows and opens from its cover. */
class NarrativesProfileAdapter(private val profileId: Int, private val narratives: List<Narrative>) : BaseItemAdapter<NarrativeProfileItem>(true) {
    private fun positionOf(key: String) = narratives.indexOfFirst { StoriesContainerExt.narrativeKey(it.id) == key }

    override fun createViewHolder(view: View, viewType: Int) = NarrativeProfileHolder(view, profileId, narratives,
        { key -> positionOf(key).takeIf { it >= 0 }?.let { recyclerView.scrollToPosition(it) } },
        { key -> recyclerView.findViewHolderForAdapterPosition(positionOf(key))?.itemView ?: view })
}
