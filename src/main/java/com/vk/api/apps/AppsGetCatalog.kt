/*
 * Builds a catalogue request from CatalogInfo and returns the page with the server's total.
 * CatalogLoader passes its loaded count as the offset.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.CatalogInfo
import com.vk.dto.common.data.VKList
import com.vk.dto.common.data.ApiApplication
import org.json.JSONObject

/** apps.getCatalog: a page of a games' catalogue (the recommended games, the user's, a genre's) with its total. */
class AppsGetCatalog(info: CatalogInfo, offset: Int, count: Int) : ApiRequest<VKList<ApiApplication>>("apps.getCatalog") {
    init {
        addParam("filter", info.filter.value)
        addParam("platform", info.platform)
        // genre_id is sent only when CatalogInfo has a genre.
        info.genre?.let { addParam("genre_id", it.id) }
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): VKList<ApiApplication> {
        val response = json.getJSONObject("response")
        return VKList<ApiApplication>().apply {
            addAll(AppsGetGamesPage.apps(response.optJSONArray("items")))
            // A missing count leaves total at 0.
            total = response.optInt("count")
        }
    }
}
