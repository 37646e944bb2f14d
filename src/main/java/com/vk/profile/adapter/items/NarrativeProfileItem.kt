package com.vk.profile.adapter.items

import com.vk.common.list.RecyclerItem
import com.vk.dto.narratives.Narrative
import com.dalsaza.lite.R

class NarrativeProfileItem(val narrative: Narrative) :
    RecyclerItem() {
    override fun getLayoutId(): Int {
        return R.layout.profile_narrative_holder
    }

    override fun getItemId(): Long {
        // The narrative's id serves as the stable list item id.
        return narrative.getId()
    }

    companion object
}
