/*
 * Stand-in for the catalog module's block layout (com.vk.catalog2.core.api.dto.layout), which no
 * file holds and no registry serves: how a block shows and its header's title.
 */
package com.vk.catalog2.core.api.dto.layout

import com.vk.catalog2.core.api.dto.CatalogViewType

class CatalogLayout(val viewType: CatalogViewType, val isReorderable: Boolean, val rowsCount: Int, val title: String, val subtitle: String)
