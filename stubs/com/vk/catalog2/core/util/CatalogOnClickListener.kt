/*
 * Stand-in for the catalog module's click listener (com.vk.catalog2.core.util), which no file holds
 * and no registry serves: what a catalogue's screen hears of its holders' clicks.
 */
package com.vk.catalog2.core.util

import com.vk.catalog2.core.blocks.UIBlock

interface CatalogOnClickListener {
    /** A control of block was clicked; eventId is the control's view id. */
    fun onBlockEvent(eventId: Int, block: UIBlock) {}

    /** The block at uiBlockIndex changed. */
    fun onBlockUpdated(uiBlockIndex: Int, block: UIBlock) {}
}
