/*
 * Wraps a Narrative as a recycler item: its view type is the narrative holder layout, and its
 * stable id is the narrative's id.
 */
package com.vk.profile.adapter.items

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.narratives.Narrative
import com.dalsaza.lite.R

class NarrativeProfileItem(val narrative: Narrative) :
    RecyclerItem() {
    override fun viewType(): Int {
        return R.layout.profile_narrative_holder
    }

    override fun getItemId(): Long {
        return narrative.id.toLong()
    }

    companion object
}
