/*
 * Binds mask list items to holders, highlighting the row whose mask equals the selected one and
 * passing a shared scale to each holder.
 */
package com.vk.stories.masks

import android.view.ViewGroup
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MasksListItem
import com.vk.lists.SimpleAdapter
import com.vk.masks.MasksHolder

class MasksAdapter(val listener: Listener) : SimpleAdapter<MasksListItem, MasksHolder>() {

    interface Listener {
        fun onSelectedMaskChanged()
        fun onMaskClicked(position: Int, mask: Mask)
    }

    private var selectedMask: Mask? = null
    private var scale: Float = 0f

    init {
        // Ids come from each mask's id in getItemId.
        setHasStableIds (true)
    }

    fun setSelectedMask(mask: Mask?) {
        selectedMask = mask
        listener.onSelectedMaskChanged()
        // A full rebind is needed because both the old and the new selected rows change their
        // highlight.
        notifyDataSetChanged()
    }

    fun getSelectedMask(): Mask? {
        return selectedMask
    }

    override fun onBindViewHolder(holder: MasksHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item.mask, item.mask == selectedMask, scale)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item.mask.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasksHolder {
        return MasksHolder(parent.context, parent, this@MasksAdapter)
    }

    fun setScale(scale: Float) {
        // Nothing is rebound here, so only rows bound afterwards receive the new scale.
        this.scale = scale
    }
}
