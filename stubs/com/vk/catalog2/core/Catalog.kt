/*
 * Stand-in for the catalog module's core (com.vk.catalog2.core), which no file holds and no
 * registry serves: a catalogue's configuration (its requests, its parser and the holders of its
 * blocks), the parameters its screen hands its holders, and the transformer of a block's header.
 */
package com.vk.catalog2.core

import android.content.Context
import android.view.LayoutInflater
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogExtendedData
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.groups.CatalogGetGroups
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.events.commands.CatalogCommandsBus
import com.vk.catalog2.core.holders.common.BlockHeaderVh
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.holders.common.GroupsVh
import com.vk.catalog2.core.holders.common.PlaceholderVh
import com.vk.catalog2.core.util.CatalogOnClickListener
import com.vk.dto.group.Group
import com.vk.log.L
import com.vk.lists.PaginationHelper
import com.vk.profile.ui.BaseProfileFragment
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

/** What a catalogue loads and how its blocks show. */
interface CatalogConfiguration {
    fun getCatalogApi(): CatalogParser

    /** Tells a paged list whether it is empty; null where the list tells it itself. */
    fun getDataInfoProvider(): PaginationHelper.DataInfoProvider?

    fun getNestedTransformer(): NestedListTransformer

    /** The catalogue: its sections and their first blocks. */
    fun loadCatalog(): Observable<CatalogResponse<CatalogCatalog>>

    fun createViewHolder(type: CatalogDataType, viewType: CatalogViewType, block: UIBlock, params: CatalogEntryPointParams): CatalogViewHolder
}

/** A catalogue of the API's catalog methods for the user uid; ref names the catalogue. */
open class VkCatalogConfiguration(private val uid: Int, private val ref: String?) : CatalogConfiguration {
    val parser = CatalogParser(this)

    override fun getCatalogApi() = parser

    override fun getDataInfoProvider(): PaginationHelper.DataInfoProvider? = null

    override fun getNestedTransformer() = NestedListTransformer()

    override fun loadCatalog() = getGroups(uid, ref)

    open fun getGroups(uid: Int, ref: String?): Observable<CatalogResponse<CatalogCatalog>> = CatalogGetGroups(parser, uid, ref).apiRequest()

    override fun createViewHolder(type: CatalogDataType, viewType: CatalogViewType, block: UIBlock, params: CatalogEntryPointParams): CatalogViewHolder = when {
        block is UIBlockBadge || block is UIBlockAction -> BlockHeaderVh(params.commandsBus())
        type == CatalogDataType.DATA_TYPE_PLACEHOLDER -> PlaceholderVh(params.commandsBus())
        else -> GroupsVh(params.getRouter())
    }
}

/** Turns the API's answers into the catalogue's data, and its data into the blocks that show. */
class CatalogParser(private val configuration: CatalogConfiguration) {
    fun parseCatalog(json: JSONObject): CatalogResponse<CatalogCatalog> {
        val catalog = json.getJSONObject("catalog")
        return CatalogResponse(CatalogCatalog(catalog.optString("default_section"), objects(catalog.optJSONArray("sections")).map(::section)), extendedData(json))
    }

    fun parseSection(json: JSONObject) = CatalogResponse(section(json.getJSONObject("section")), extendedData(json))

    private fun section(json: JSONObject) = CatalogSection(
        json.getString("id"), json.optString("title"), null, json.optString("next_from").ifEmpty { null }, null,
        listOf(), false, objects(json.optJSONArray("blocks")).map(::block), arrayListOf()
    )

    private fun block(json: JSONObject): CatalogBlock {
        val layout = json.optJSONObject("layout") ?: JSONObject()
        return CatalogBlock(
            json.getString("id"), CatalogDataType.parse(json.optString("data_type")),
            json.optJSONObject("badge")?.let { CatalogBlock.Badge(it.getString("type"), it.getString("text")) }, null, null,
            com.vk.catalog2.core.api.dto.layout.CatalogLayout(CatalogViewType.parse(layout.optString("name")), false, -1, layout.optString("title"), ""),
            objects(json.optJSONArray("buttons")).map { CatalogBlock.Button(it.getString("action"), it.getString("title")) }, null,
            (0 until (json.optJSONArray("group_ids")?.length() ?: 0)).map { json.getJSONArray("group_ids").getInt(it) }, listOf()
        )
    }

    private fun extendedData(json: JSONObject) = CatalogExtendedData(groups = objects(json.optJSONArray("groups")).map(::Group).associateBy { it.id })

    private fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

    /** The catalogue's sections, each a list of its blocks. */
    fun toUi(response: CatalogResponse<CatalogCatalog>) =
        UIBlockList(response.section.sections.map { toUi(it, response.extendedData) }, response.section.defaultSection)

    /** A section's blocks: each block's header (its title, badge and buttons, through the configuration's transformer), then the block. */
    fun toUi(section: CatalogSection, data: CatalogExtendedData) = UIBlockList(section.blocks.flatMap { block ->
        val header = if (block.layout.title.isEmpty() && block.buttons.isEmpty()) emptyList() else configuration.getNestedTransformer().transform(
            NestedListTransformer.Nested.Parent(block.id), UIBlockBadge(block.id, block.layout.title, block.badge), block.buttons.map { UIBlockAction(block.id, it) }
        )
        header + UIBlock(block.id, block.dataType, block.layout.viewType, block.groupIds.mapNotNull { data.groups[it] }, block.stateIds.mapNotNull { data.emptyState[it] }.firstOrNull())
    }, section.id, section.title)
}

/** Makes the blocks of a block's header: its badge, then its actions. */
open class NestedListTransformer {
    object Nested {
        /** The block whose header is made. */
        class Parent(val blockId: String)
    }

    open fun transform(parent: Nested.Parent, typeBlock: UIBlockBadge?, nestedBlocks: List<UIBlockAction>): List<UIBlock> = listOfNotNull(typeBlock) + nestedBlocks
}

/** What a catalogue's screen hands its holders: its context, inflater, commands bus, router, analytics and click listener. */
class CatalogEntryPointParams(
    val context: Context,
    val layout: LayoutInflater,
    private val commandsBus: CatalogCommandsBus,
    private val router: CatalogRouter,
    private val analyticsHelper: CatalogAnalyticsHelper?,
    val clickListener: CatalogOnClickListener?
) {
    fun commandsBus() = commandsBus

    fun getRouter() = router

    fun getAnalyticsHelper() = analyticsHelper
}

/** Opens what a catalogue's rows name. */
class CatalogRouter(private val context: Context) {
    fun openGroup(groupId: Int) = BaseProfileFragment.Builder(-groupId).open(context)
}

/** Logs what the user does in a catalogue: its searches and search mode. */
class CatalogAnalyticsHelper(private val ref: String) {
    fun onSearchQuery(query: String) = L.log("catalog", ref, "search", query)

    fun onSearchModeChanged(isSearch: Boolean) = L.log("catalog", ref, "search mode", isSearch)
}
