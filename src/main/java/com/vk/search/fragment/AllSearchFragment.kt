/*
 * Runs the combined search screen: a pagination helper calls loadWithRecents for the first page
 * and loadPage for later ones, and onNewData appends each emitted page to the adapter. With an
 * empty query, recent apps are zipped with the first results page and inserted as one block. The
 * adapter registers three header sections, and a section's clear action removes its block locally
 * and then asks the server to clear it. The base view is wrapped in the mention layout, whose
 * child view is found in onViewCreated and toggled by onQueryChanged.
 */
package com.vk.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import b.h.v.RxBus

import com.vk.api.apps.AppsClearRecents
import com.vk.api.apps.AppsGetRecents
import com.vk.api.search.SearchAll
import com.vk.api.search.SearchClearRecents
import com.vk.common.recycler.RecyclerItem
import com.vk.common.widget.HeaderHolder
import com.vk.core.extensions.subscribeWithCallbacks
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.MilkshakeProvider
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.VKList
import com.vk.dto.discover.search.SearchAppItem
import com.vk.dto.discover.search.SearchProfileListItem
import com.vk.dto.discover.search.SearchRecentAppsItems
import com.vk.dto.user.UserProfile
import com.vk.extensions.bind
import com.vk.extensions.setVisible
import com.vk.lists.HeaderAdapter
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.log.L
import com.vk.search.b.BaseSearchAdapter
import com.vk.search.holder.SearchAllListHeaderHolder
import com.vk.search.holder.SearchHolder
import com.vk.search.holder.SearchListHolder
import com.vk.search.holder.SearchRecentAppHeader

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.android.schedulers.AndroidSchedulers

class AllSearchFragment : BaseSearchFragment<BaseSearchAdapter>(), PaginationHelper.PagedDataProvider<VKList<RecyclerItem>> {

    private var searchDisposable: Disposable? = null
    private var mentionView: View? = null

    override fun onQueryChanged(query: String?) {
        // A lone "@" swaps the results list for the mention suggestions view
        val isMention = query != null && query.length == 1 && query == "@"
        paginatedView()?.let { it.setVisible(!isMention) }
        mentionView?.let { it.setVisible(isMention) }
        // Disposing the running page subscription keeps results of the previous query from being
        // appended after the reload that follows.
        searchDisposable?.dispose()
        paginationHelper()?.reload()
    }

    override fun createAdapter(): AllSearchAdapter {
        return AllSearchAdapter()
    }

    override fun createPaginationHelper(paginatedView: RecyclerPaginatedView): PaginationHelper {
        // run returns attachTo's result, so the helper handed back is the one already wired to the
        // view with a page size of 30.
        return PaginationHelper.createWithProvider(this).run {
            setPageSize(30)
            setReloadOnBindDelay(300)
            attachTo(paginatedView)
        }
    }

    override fun loadPage(offset: Int, helper: PaginationHelper): Observable<VKList<RecyclerItem>> {
        // The offset comes from the helper, so with a page size of 30 the second page is requested
        // with offset 30.
        return SearchAll(searchQuery(), helper.pageSize, offset).toUiObservable()
    }

    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean): Observable<VKList<RecyclerItem>> {
        val query = searchQuery()
        // For a null or empty query, zip emits only after both the recents request and the first
        // page have emitted, and an error from either fails the combined stream; doOnNext then
        // clears the adapter before onNewData adds the merged list.
        var loadObservable = if (query.isNullOrEmpty()) {
            AppsGetRecents().toUiObservable()
                .zipWith(
                    loadPage(0, helper),
                    BiFunction<VKList<ApiApplication>, VKList<RecyclerItem>, VKList<RecyclerItem>>
                        { recentApps, searchResults ->
                            if (recentApps.size == 0) {
                                // With no recent apps the page passes through unchanged.
                                return@BiFunction searchResults
                            }
                            val query = searchQuery() ?: ""
                            val recentApplications = mutableListOf<RecyclerItem>()
                            for (app in recentApps) {
                                recentApplications.add(
                                    SearchAppItem(
                                        app,
                                        false,
                                        query,
                                        UiTracker.ref()
                                    )
                                )
                            }
                            val recentAppItem = SearchRecentAppsItems(recentApplications)
                            // Placement examples: an empty page becomes [apps]; [recent searches
                            // block "search_all_recent", X] becomes [recent, apps, X]; [X] becomes
                            // [apps, X].
                            if (searchResults.size == 0) {
                                searchResults.add(recentAppItem)
                            } else {
                                // Recent apps go right after the recent searches block when it leads the list
                                val searchRecent = searchResults.first()
                                if (searchRecent is SearchProfileListItem && searchRecent.getBlockId() == "search_all_recent") {
                                    searchResults.add(1, recentAppItem)
                                } else {
                                    searchResults.add(0, recentAppItem)
                                }
                            }
                            searchResults
                        })
                .doOnNext(Consumer { adapter().clear() })
        } else {
            loadPage(0, helper)
        }
        return loadObservable
    }

    fun addRecentProfile(profile: UserProfile) {
    }

    override fun onNewData(
        dataObservable: Observable<VKList<RecyclerItem>>,
        isReset: Boolean,
        helper: PaginationHelper
    ) {
        // A reset clears old results before adding, and the total from the response is passed to
        // the helper. The subscription is kept in searchDisposable so onQueryChanged can cancel
        // it.
        searchDisposable = dataObservable.subscribe( {
            if (isReset) {
                clearResults()
            }
            adapter().addItems(it)
            helper.setTotalCount(it.total)
        }, { L.e(it) }).also { it.bind(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Profiles posted as EventAddToRecent on the bus are handed to addRecentProfile on the
        // main thread.
        RxBus.getInstance().events.filter(Predicate { it is EventAddToRecent })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ addRecentProfile((it as EventAddToRecent).profile) }, { L.e(it) })
            .also { it.bind(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // 8dp of bottom padding on the list.
        paginatedView()?.recyclerView?.setPadding(0, 0, 0, Screen.dp(8))
        val mentionSuggestion = inflater.inflate(R.layout.mention_suggestions_view, container, false) as ViewGroup
        // The base view becomes a child of the mention layout, so the returned root is that layout
        // and onViewCreated can find mention_suggestions in it.
        mentionSuggestion.addView(view)
        val decoration = MilkshakeDecoration().apply {
            // The decoration asks the adapter for a top mode per position through
            // MilkshakeProvider, which getTopMode supplies.
            setProvider(adapter() as MilkshakeProvider)
        }
        paginatedView()?.recyclerView?.addItemDecoration(decoration)
        return mentionSuggestion
    }

    override fun onDestroyView() {
        // Clearing the reference keeps the destroyed view from being held; onQueryChanged
        // null-checks mentionView.
        mentionView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mentionView = view.findViewById<View?>(R.id.mention_suggestions)
            ?.also { it.setVisible(false) }
    }

    inner class AllSearchAdapter : BaseSearchAdapter(), MilkshakeProvider {
        /**
         * The sections use requireContext, so this adapter can only be built while the fragment is
         * attached to a context.
         */
        init {
            addSection(SuggestionsHeader(requireContext()))
            addSection(RecentBlockHeader(requireContext(), this::clearRecentBlock))
            addSection(SearchRecentAppHeader(requireContext(), false, this::clearRecentAppsBlock))
        }

        /**
         * forEachIndexed is inline, so return leaves the whole method: only the first item of view
         * type 10 is removed and one clear request is sent. If the request fails, it is only
         * logged and the item stays removed from the list.
         */
        private fun clearRecentAppsBlock() {
            getItems().forEachIndexed { i, item ->
                if (item != null && item.viewType() == 10) {
                    removeItemAt(i)
                    AppsClearRecents().toObservable().subscribeWithCallbacks(
                        { L.e("Recent app clearing failed") },
                        { L.log("Successful recent apps clearing") }
                    )
                    return
                }
            }
        }

        /**
         * Same pattern for the recent searches block of view type 1: the first match is removed
         * and the server is asked to clear recents.
         */
        private fun clearRecentBlock() {
            getItems().forEachIndexed { i, item ->
                if (item != null && item.viewType() == 1) {
                    removeItemAt(i)
                    SearchClearRecents().toObservable().subscribeWithCallbacks(
                        { L.e("Recent clearing failed") },
                        { L.log("Successful recent clearing") }
                    )
                    return
                }
            }
        }

        override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            // View types 0 and 1 get search holders that report profiles to addRecentProfile. Any
            // other type falls back to the base adapter.
            return when (viewType) {
                0 -> SearchHolder(this, parent, this@AllSearchFragment::addRecentProfile)
                1 -> SearchListHolder(parent, this@AllSearchFragment::addRecentProfile)
                else -> super.onCreateCustomVh(parent, viewType)
            }
        }

        /**
         * Position 0 gets mode 1 only when MilkshakeHelper is enabled, and any position whose item
         * is null gets mode 1. For example, position 3 with a real item gets 0.
         */
        override fun getTopMode(position: Int): Int {
            return if (position == 0) {
                if (MilkshakeHelper.isEnabled()) 1 else 0
            } else if (getItemAt(position) == null) {
                1
            } else {
                0
            }
        }
    }

    /**
     * The suggestions header, view type 2, is placed by showHeaderBetween. Its canShowHeader
     * returns false for every item.
     */
    class SuggestionsHeader(context: Context) : HeaderAdapter.HeaderSectionBase<RecyclerItem>() {

        private val title: String = context.getString(R.string.discover_search_suggestions)

        override fun createHeaderHolder(parent: ViewGroup): HeaderHolder {
            return HeaderHolder(parent, R.layout.header_search_list)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, index: Int) {
            (holder as HeaderHolder).setTitle(title)
        }

        override fun showHeaderBetween(
            old: RecyclerItem?,
            new: RecyclerItem?,
            position: Int,
            oldContainsHeader: Int
        ): Boolean {
            // True only at a boundary from a recent block (view type 1 or 10) to a result of view
            // type 0. For example, old 10 with new 0 gives true, and old 0 with new 0 gives false.
            return old != null && new != null && (old.viewType() == 1 || old.viewType() == 10) &&
                    new.viewType() == 0
        }

        override fun getViewType(): Int {
            return 2
        }

        override fun canShowHeader(item: RecyclerItem?): Boolean {
            return false
        }
    }

    /**
     * The recent searches header, view type 3, hands clearAction to its holder. The adapter passes
     * clearRecentBlock as that action.
     */
    class RecentBlockHeader(context: Context, private val clearAction: () -> Unit) : HeaderAdapter.HeaderSectionBase<RecyclerItem>() {

        private val title: String = context.getString(R.string.discover_search_recent)

        override fun createHeaderHolder(parent: ViewGroup): SearchAllListHeaderHolder {
            return SearchAllListHeaderHolder(parent, clearAction)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, index: Int) {
            (holder as SearchAllListHeaderHolder).setTitle(title)
        }

        override fun showHeaderBetween(
            old: RecyclerItem?,
            new: RecyclerItem?,
            position: Int,
            oldContainsHeader: Int
        ): Boolean {
            return false
        }

        override fun getViewType(): Int = 3

        override fun canShowHeader(item: RecyclerItem?): Boolean {
            // Offered only for items of view type 1, and showHeaderBetween always returns false.
            return item != null && item.viewType() == 1
        }
    }

    /**
     * Bus event consumed in onCreate, which forwards its profile to addRecentProfile.
     */
    class EventAddToRecent(val profile: UserProfile)
}
