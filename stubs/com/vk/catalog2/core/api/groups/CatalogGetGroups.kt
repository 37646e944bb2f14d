/*
 * Stand-in for the catalog module's communities catalogue request (com.vk.catalog2.core.api.groups),
 * which no file holds and no registry serves.
 */
package com.vk.catalog2.core.api.groups

import com.vk.catalog2.core.CatalogParser
import com.vk.catalog2.core.api.CatalogApiRequest
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import org.json.JSONObject

/** catalog.getGroups: the communities catalogue of user_id (its sections), for the catalogue ref names. */
class CatalogGetGroups(private val parser: CatalogParser, uid: Int, ref: String?) :
    CatalogApiRequest<CatalogResponse<CatalogCatalog>>("catalog.getGroups") {
    init {
        addParam("user_id", uid)
        addParam("ref", ref)
    }

    override fun parse(json: JSONObject) = parser.parseCatalog(json.getJSONObject("response"))
}
