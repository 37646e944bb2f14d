/*
 * Configures the catalogue opened with the "shopping_center" key for the signed-in user, changing
 * only how its groups blocks are drawn.
 */
package app.catalog.view

import com.vk.bridges.AuthBridge
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.GroupsVh

/** The shopping centre's catalogue (catalog.getGroups of ref shopping_center): the shops, their rows padded as its tile grid. */
class ShoppingCenterCatalog(private val horizontalPadding: Int, private val contentPadding: Int) : VkCatalogConfiguration(AuthBridge.getUserId(), "shopping_center") {
    /**
     * Only groups data gets a GroupsVh, built with the screen's router and both paddings. Every
     * other data type and view type falls through to the base configuration's holders.
     */
    override fun createViewHolder(type: CatalogDataType, viewType: CatalogViewType, block: UIBlock, params: CatalogEntryPointParams) =
        if (type == CatalogDataType.DATA_TYPE_GROUPS) GroupsVh(params.getRouter(), horizontalPadding, contentPadding) else super.createViewHolder(type, viewType, block, params)
}
