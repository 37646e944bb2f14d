package com.vk.cameraui.widgets.masks

import android.content.Context
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MasksListItem
import com.vk.lists.EmptyViewConfiguration
import com.vk.masks.MasksController
import com.vk.stories.masks.MasksAdapter
import com.vk.stories.masks.MasksView

/**
 * The camera's masks panel: the mask engine's catalogue (MasksController) in the MasksView strip
 * that the host hands it; a tap puts a mask on (on the one that is on: takes it off), and the
 * camera view is told the mask and its name for the engine (its full id).
 */
class MasksWrap(context: Context) : BaseMasksWrap(context), MasksAdapter.Listener {
    private val adapter = MasksAdapter(this)
    private var onMasksUpdated: ((List<MasksListItem>) -> Unit)? = null

    /** The panel's list, with its sections' headers. */
    lateinit var masksView: MasksView

    fun setOnMasksUpdatedCallback(callback: (List<MasksListItem>) -> Unit) {
        onMasksUpdated = callback
    }

    /** Shows the catalogue of that kind. */
    fun setCatalogType(type: MasksController.MasksCatalogType) {
        val list = masksView.getPagindatedView()
        list.setAdapter(adapter)
        val items = MasksController.getCatalog(type)
        adapter.setItems(items)
        if (items.isEmpty()) list.showEmpty(EmptyViewConfiguration()) else list.showList()
        onMasksUpdated?.invoke(items)
    }

    /** Puts the mask of that full id on. */
    fun selectMask(fullId: String) = select(adapter.items.firstOrNull { it.mask.getFullId() == fullId }?.mask ?: Mask.fromFullId(fullId))

    private fun select(mask: Mask?) {
        adapter.setSelectedMask(mask)
        listener?.onMaskSelected(mask, mask?.getFullId())
    }

    /** Takes the mask that is on off. */
    fun reset() {
        if (adapter.getSelectedMask() != null) select(null)
    }

    fun setMaskRotation(rotation: Float) {
        masksView.rotation = rotation
    }

    override fun onSelectedMaskChanged() = Unit

    override fun onMaskClicked(position: Int, mask: Mask) = select(if (mask == adapter.getSelectedMask()) null else mask)
}
