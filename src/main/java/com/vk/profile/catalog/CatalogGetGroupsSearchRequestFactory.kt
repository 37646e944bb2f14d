/*
 * Serves community catalog search. search forwards to loadSearchResults, which either sends
 * CatalogGetCommunitiesSearch or, for an empty query, emits a locally built section holding one
 * placeholder block. That block carries emptyState's id, and the response's extended data maps the
 * id back to emptyState, which is how the empty-search text reaches the UI. Results are delivered
 * on the Android main thread.
 */
package com.vk.profile.catalog

import com.vk.catalog2.core.CatalogParser
import com.vk.catalog2.core.api.CatalogGetCommunitiesSearch
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogExtendedData
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.dto.CatalogStateInfo
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.layout.CatalogLayout
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.Image
import com.dalsaza.lite.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.Callable

class CatalogGetGroupsSearchRequestFactory(parser: CatalogParser) : SearchRequestFactory(parser) {

    /**
     * Built once per factory and reads its string through AppContextHolder.context, so that
     * context must be set before construction.
     */
    private val emptyState = CatalogStateInfo(
        "UNKNOWN",
        AppContextHolder.context.getString(R.string.communities_catalog_empty_search),
        Image(emptyList()),
        "",
        null,
        emptyList()
    )

    private fun loadSearchResults(
        query: String,
        from: String?
    ): Observable<CatalogResponse<CatalogSection>> {
        val request = CatalogGetCommunitiesSearch(parser, query, from, DEFAULT_COUNT).apiRequest()
        // An empty query never subscribes to the built request. The page size is fixed at
        // DEFAULT_COUNT (20).
        val observable = if (query.isEmpty()) emptyResponse() else request
        return observable.observeOn(AndroidSchedulers.mainThread())
    }

    private fun emptyResponse(): Observable<CatalogResponse<CatalogSection>> {
        // fromCallable defers building the section until subscription, so each subscriber gets a
        // fresh response.
        return Observable.fromCallable(Callable {
            val catalogExtendedData = CatalogExtendedData(
                emptyState = mapOf(emptyState.id to emptyState)
            )
            CatalogResponse(
                CatalogSection(
                    "",
                    "",
                    null,
                    null,
                    null,
                    listOf(),
                    false,
                    listOf(createPlaceholderBlock(emptyState.id)),
                    arrayListOf()
                ),
                catalogExtendedData
            )
        })
    }

    override fun search(
        query: String,
        from: String?,
        count: Int?
    ): Observable<CatalogResponse<CatalogSection>> {
        return loadSearchResults(query, from)
    }

    /**
     * contact becomes the single element of the block's last list. emptyResponse passes
     * emptyState's id there.
     */
    private fun createPlaceholderBlock(contact: String): CatalogBlock {
        val layout = CatalogLayout(
            CatalogViewType.PLACEHOLDER_SMALL,
            false,
            -1,
            "",
            ""
        )
        return CatalogBlock(
            "unknown",
            CatalogDataType.DATA_TYPE_PLACEHOLDER,
            null,
            null,
            null,
            layout,
            arrayListOf(),
            null,
            arrayListOf(),
            listOf(contact)
        )
    }

    companion object {
        private const val DEFAULT_COUNT = 20
    }
}
