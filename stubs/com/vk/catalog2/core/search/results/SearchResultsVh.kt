/*
 * Stand-in for the catalog module's search results (com.vk.catalog2.core.search.results), which no
 * file holds and no registry serves.
 */
package com.vk.catalog2.core.search.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.catalog2.core.holders.containers.VerticalListVh
import com.vk.catalog2.core.presenters.CatalogSectionPresenter

/** A search's results: the list that the presenter pages the factory's results into. */
class SearchResultsVh(
    private val factory: SearchRequestFactory,
    private val presenter: CatalogSectionPresenter,
    private val list: VerticalListVh,
    private val isSearchOnly: Boolean
) : CatalogViewHolder {
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?) = list.createView(inflater, parent, savedState)

    fun search(query: String) = presenter.search(query)

    override fun release() = list.release()
}
