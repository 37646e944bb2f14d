/*
 * Configures the communities catalog for one user. Groups come from CatalogGetGroups, placeholder
 * blocks get a small placeholder view holder, and nested lists pass through BadgeTransformer. That
 * transformer checks each badge before the default transform runs and posts the badge's number to
 * ProfileEvents when the badge is prominent, so other profile code can learn the count.
 */
package com.vk.profile.catalog

import android.os.Bundle

import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.NestedListTransformer
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.groups.CatalogGetGroups
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.holders.common.PlaceholderVh
import com.dalsaza.lite.R

import base.helpers.global.events.ProfileEvents
import common.bus.profile.events.ProfleEventsCount

import io.reactivex.Observable

/**
 * Конфигурация каталога групп.
 *
 * @param uid id пользователя, для которого отображается список групп
 */
class CommunitiesCatalogConfiguration(uid: Int, ref: String?) :
    VkCatalogConfiguration(uid, ref) {

    private class BadgeTransformer : NestedListTransformer() {
        override fun transform(
            parent: NestedListTransformer.Nested.Parent,
            typeBlock: UIBlockBadge?,
            nestedBlocks: List<UIBlockAction>
        ): List<UIBlock> {
            // Only a badge of type "prominent" is posted. Its text must parse as an Int, or toInt
            // throws NumberFormatException out of transform.
            typeBlock?.badge?.takeIf { it.type == "prominent" }?.let {
                ProfileEvents.getInstance().post(ProfleEventsCount(it.text.toInt()))
            }

            return super.transform(parent, typeBlock, nestedBlocks)
        }
    }

    /**
     * Bundle.getInt returns 0 when owner_id is absent, and a missing ref stays null.
     */
    constructor(args: Bundle) : this(args.getInt("owner_id"), args.getString("ref"))

    /**
     * One transformer instance is kept and returned for every getNestedTransformer call.
     */
    private val listTransformer = BadgeTransformer()

    override fun getNestedTransformer(): NestedListTransformer = listTransformer

    override fun getGroups(uid: Int, ref: String?): Observable<CatalogResponse<CatalogCatalog>> {
        return CatalogGetGroups(parser, uid, ref).apiRequest()
    }

    override fun createViewHolder(
        type: CatalogDataType,
        viewType: CatalogViewType,
        block: UIBlock,
        params: CatalogEntryPointParams
    ): CatalogViewHolder {
        // Only DATA_TYPE_PLACEHOLDER is overridden, and viewType is not consulted for it.
        return if (type == CatalogDataType.DATA_TYPE_PLACEHOLDER) {
            PlaceholderVh(params.commandsBus(), layout = R.drawable.catalog_placeholders_small)
        } else {
            super.createViewHolder(type, viewType, block, params)
        }
    }
}
