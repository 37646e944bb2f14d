/*
 * Stand-in for the catalog module's presenters (com.vk.catalog2.core.presenters), which no file
 * holds and no registry serves: the catalogue's load into its root holder, and a section's pages
 * (a search's) into its list.
 */
package com.vk.catalog2.core.presenters

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogEntryPointParams
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.common.CatalogStatesViewHolder
import com.vk.catalog2.core.holders.containers.SwitchCatalogVhState
import com.vk.catalog2.core.holders.containers.VerticalListVh
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loads the catalogue through the configuration and shows it, its sections at sectionId (else at
 * its default one), or the error.
 */
class CatalogCatalogPresenter(private val configuration: CatalogConfiguration, private val router: CatalogRouter, private val sectionId: String?) {
    private var view: CatalogStatesViewHolder? = null
    private var disposable: Disposable? = null

    fun attach(view: CatalogStatesViewHolder) {
        this.view = view
        reload()
    }

    fun reload() {
        disposable?.dispose()
        disposable = configuration.loadCatalog().observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val sections = configuration.getCatalogApi().toUi(response)
            view?.showBlock(if (sectionId == null) sections else UIBlockList(sections.blocks, sectionId))
            view?.setState(SwitchCatalogVhState)
        }, { view?.showError(it) })
    }

    /** Stops the load under way. */
    fun stop() {
        disposable?.dispose()
    }
}

/** Reorders a section's blocks; this stand-in's sections keep their order. */
class CatalogReorderingPresenter(private val router: CatalogRouter)

/** Pages a section from the factory into its list: the first page for the query, then the next ones. */
class CatalogSectionPresenter(
    private val factory: SearchRequestFactory,
    private val dataInfoProvider: PaginationHelper.DataInfoProvider?,
    private val params: CatalogEntryPointParams,
    private val reorderingPresenter: CatalogReorderingPresenter,
    private val isReorderable: Boolean,
    private val sectionId: String?
) : PaginationHelper.PaginationLoader<CatalogResponse<CatalogSection>> {
    private var query = ""
    private var view: VerticalListVh? = null
    private var helper: PaginationHelper? = null
    private val disposables = CompositeDisposable()

    fun attach(view: VerticalListVh) {
        this.view = view
    }

    /** Pages the results of query from its first page. */
    fun search(query: String) {
        this.query = query
        helper?.reload()
    }

    override fun createRequest(p: PaginationHelper, refresh: Boolean) = factory.search(query, null, p.pageSize)

    override fun createRequestForCursor(cursor: String, p: PaginationHelper) = factory.search(query, cursor, p.pageSize)

    override fun subscribeToPage(observable: Observable<CatalogResponse<CatalogSection>>, userReload: Boolean, helper: PaginationHelper) {
        this.helper = helper
        if (userReload) disposables.clear()
        disposables.add(observable.subscribe({ response ->
            helper.setNextFrom(response.section.nextFrom)
            view?.showBlocks(factory.parser.toUi(response.section, response.extendedData), userReload)
        }, { L.error(it) }))
    }

    fun release() = disposables.clear()
}
