/*
 * Stand-in for the catalog module's data (com.vk.catalog2.core.api.dto), which no file holds and
 * no registry serves: a catalogue, its sections and their blocks, as the API's catalog methods
 * answer them, with the communities and empty states they refer to.
 */
package com.vk.catalog2.core.api.dto

import com.vk.catalog2.core.api.dto.layout.CatalogLayout
import com.vk.dto.common.Image
import com.vk.dto.group.Group

/** What a block holds. */
enum class CatalogDataType {
    DATA_TYPE_NONE, DATA_TYPE_GROUPS, DATA_TYPE_PLACEHOLDER, DATA_TYPE_ACTION;

    companion object {
        fun parse(name: String) = when (name) {
            "groups" -> DATA_TYPE_GROUPS
            "placeholder" -> DATA_TYPE_PLACEHOLDER
            else -> DATA_TYPE_NONE
        }
    }
}

/** How a block shows. */
enum class CatalogViewType {
    LIST, PLACEHOLDER_SMALL;

    companion object {
        fun parse(name: String) = if (name == "placeholder_small") PLACEHOLDER_SMALL else LIST
    }
}

/** An answer: its catalogue or section, and the data its blocks refer to. */
class CatalogResponse<T>(val section: T, val extendedData: CatalogExtendedData)

/** The communities (by id) and the empty states (by id) that blocks refer to. */
class CatalogExtendedData(val groups: Map<Int, Group> = emptyMap(), val emptyState: Map<String, CatalogStateInfo> = emptyMap())

/** A catalogue's sections, and the one it opens at. */
class CatalogCatalog(val defaultSection: String, val sections: List<CatalogSection>)

/** A page of a catalogue: its blocks, and where its next page starts. */
class CatalogSection(
    val id: String,
    val title: String,
    val badge: CatalogBlock.Badge?,
    val nextFrom: String?,
    val url: String?,
    val buttons: List<CatalogBlock.Button>,
    val isReorderable: Boolean,
    val blocks: List<CatalogBlock>,
    val groupIds: List<Int>
)

/** A block of a section: its kind, layout, header (badge, buttons) and the ids of what it shows. */
class CatalogBlock(
    val id: String,
    val dataType: CatalogDataType,
    val badge: Badge?,
    val nextFrom: String?,
    val url: String?,
    val layout: CatalogLayout,
    val buttons: List<Button>,
    val trackCode: String?,
    val groupIds: List<Int>,
    val stateIds: List<String>
) {
    /** A count or mark on a block's header; type "prominent" stands out. */
    class Badge(val type: String, val text: String)

    /** A button of a block's header: the command it sends and its title. */
    class Button(val action: String, val title: String)
}

/** An empty state: its text, image and buttons. */
class CatalogStateInfo(
    val id: String,
    val text: String,
    val image: Image,
    val buttonTitle: String,
    val button: CatalogBlock.Button?,
    val buttons: List<CatalogBlock.Button>
)
