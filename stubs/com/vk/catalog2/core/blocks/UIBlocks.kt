/*
 * Stand-in for the catalog module's blocks as they show (com.vk.catalog2.core.blocks), which no
 * file holds and no registry serves.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogStateInfo
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.dto.group.Group

/** A block that shows: its kind, and the communities or the empty state it shows. */
open class UIBlock(
    val id: String,
    val dataType: CatalogDataType,
    val viewType: CatalogViewType,
    val groups: List<Group> = emptyList(),
    val state: CatalogStateInfo? = null
)

/** Blocks shown one after another: a section's, or a catalogue's sections. */
class UIBlockList(val blocks: List<UIBlock>, id: String = "", val title: String = "") : UIBlock(id, CatalogDataType.DATA_TYPE_NONE, CatalogViewType.LIST) {
    companion object {
        fun empty() = UIBlockList(emptyList())
    }
}

/** A block's header: its title and badge. */
class UIBlockBadge(id: String, val title: String, val badge: CatalogBlock.Badge?) : UIBlock(id, CatalogDataType.DATA_TYPE_NONE, CatalogViewType.LIST)
