/*
 * Stand-in for the catalog module's header actions (com.vk.catalog2.core.blocks.actions), which no
 * file holds and no registry serves.
 */
package com.vk.catalog2.core.blocks.actions

import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock

/** A button of a block's header, which sends its command. */
class UIBlockAction(id: String, val button: CatalogBlock.Button) : UIBlock(id, CatalogDataType.DATA_TYPE_ACTION, CatalogViewType.LIST)
