/*
 * Stand-in for the catalog module's requests (com.vk.catalog2.core.api), which no file holds and
 * no registry serves: the API's catalog methods, their answers read by the catalogue's parser, and
 * the search a catalogue's search screen pages through.
 */
package com.vk.catalog2.core.api

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.CatalogParser
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import io.reactivex.Observable

/** A catalog method: its answer read by the parser, sent in the background. */
abstract class CatalogApiRequest<T>(method: String) : ApiRequest<T>(method) {
    fun apiRequest(): Observable<T> = toObservable()
}

/** Pages of a search, a section each: the page from `from` of the results for the query. */
abstract class SearchRequestFactory(val parser: CatalogParser) {
    abstract fun search(query: String, from: String?, count: Int?): Observable<CatalogResponse<CatalogSection>>
}

/** catalog.getCommunitiesSearch: the communities whose names hold the query, a page from `from`. */
class CatalogGetCommunitiesSearch(private val parser: CatalogParser, query: String, from: String?, count: Int) :
    CatalogApiRequest<CatalogResponse<CatalogSection>>("catalog.getCommunitiesSearch") {
    init {
        addParam("query", query)
        addParam("start_from", from)
        addParam("count", count)
    }

    override fun parse(json: org.json.JSONObject) = parser.parseSection(json.getJSONObject("response"))
}
