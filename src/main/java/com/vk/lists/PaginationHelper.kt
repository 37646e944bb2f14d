package com.vk.lists

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

/**
 * Pages a list: the first page on reload, the next (from the cursor the last page gave) when the
 * list is scrolled near its end, one request at a time. The loader makes the requests and takes
 * their pages.
 */
class PaginationHelper private constructor(
    private val loader: PaginationLoader<Any>,
    val pageSize: Int,
    private val preloadCallback: PreloadCallback?,
    private val preloadCount: Int,
    private val reloadDelay: Long
) {
    /** Whether the paged list is empty. */
    interface DataInfoProvider {
        fun isEmpty(): Boolean
    }

    interface PaginationLoader<T> {
        fun createRequest(p: PaginationHelper, refresh: Boolean): Observable<T>

        fun createRequestForCursor(cursor: String, p: PaginationHelper): Observable<T>

        fun subscribeToPage(observable: Observable<T>, userReload: Boolean, helper: PaginationHelper)
    }

    /** Pages by offset: the first page (loadWithRecents, with what goes before it), the next from an offset, and each page's subscriber, which tells the total (setTotalCount). */
    interface PagedDataProvider<T> {
        fun loadPage(offset: Int, helper: PaginationHelper): Observable<T>

        fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean): Observable<T>

        fun onNewData(dataObservable: Observable<T>, isReset: Boolean, helper: PaginationHelper)
    }

    class Builder internal constructor(private val loader: PaginationLoader<*>) {
        private var pageSize = 30
        private var preloadCallback: PreloadCallback? = null
        private var preloadCount = 5
        private var reloadDelay = 0L
        private var reloadOnStart = true

        fun setPageSize(size: Int) = apply { pageSize = size }

        /** A reload waits this long, and a later one replaces it (a query typed on). */
        fun setReloadOnBindDelay(millis: Long) = apply { reloadDelay = millis }

        /** Whether the first page loads as the helper is attached (else at the first reload). */
        fun setReloadOnStart(reload: Boolean) = apply { reloadOnStart = reload }

        fun setPreloadCallback(callback: PreloadCallback) = apply { preloadCallback = callback }

        /** The next page loads once this many rows are left below the screen. */
        fun setPreloadCount(count: Int) = apply { preloadCount = count }

        /** Pages into the list, starting with the first page (unless setReloadOnStart(false)). */
        @Suppress("UNCHECKED_CAST")
        fun build(recyclerView: RecyclerView) = PaginationHelper(loader as PaginationLoader<Any>, pageSize, preloadCallback, preloadCount, reloadDelay).also { it.attach(recyclerView, reloadOnStart) }
    }

    /** Where the next page starts; null once the last page came. */
    var nextFrom: String? = null
        private set
    private var loading = false
    private var recyclerView: RecyclerView? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            val last = (view.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
            preloadCallback?.onPreload(last)
            if (last >= (view.adapter?.itemCount ?: 0) - preloadCount) loadNext()
        }
    }

    private fun attach(view: RecyclerView, reloadOnStart: Boolean) {
        recyclerView = view
        view.addOnScrollListener(scrollListener)
        if (reloadOnStart) reload()
    }

    fun setNextFrom(next: String?) {
        nextFrom = next?.takeIf { it.isNotEmpty() }
    }

    /** No page follows where there is no more. */
    fun setHasMore(hasMore: Boolean) {
        if (!hasMore) nextFrom = null
    }

    private val delayedReload = Runnable { reload(0) }

    /** Loads the first page again; until it comes, the cursor is "0". */
    fun reload() = reload(reloadDelay)

    private fun reload(delay: Long) {
        val view = recyclerView ?: return
        view.removeCallbacks(delayedReload)
        if (delay > 0) {
            view.postDelayed(delayedReload, delay)
            return
        }
        nextFrom = "0"
        loader.subscribeToPage(wrapRequest(loader.createRequest(this, true), true), true, this)
    }

    /** The offset of the page loading (0 for the first). */
    fun offset() = nextFrom?.toIntOrNull() ?: 0

    /** The total on the server, for offset pages: the next page follows the one loaded while there are more. */
    fun setTotalCount(total: Int) {
        val next = (nextFrom?.toIntOrNull() ?: 0) + pageSize
        nextFrom = if (next < total) next.toString() else null
    }

    private fun loadNext() {
        val cursor = nextFrom?.takeIf { it != "0" } ?: return
        if (!loading) loader.subscribeToPage(wrapRequest(loader.createRequestForCursor(cursor, this), false), false, this)
    }

    /** The request, marked as the one loading until it ends. */
    fun <T> wrapRequest(observable: Observable<T>, refresh: Boolean): Observable<T> =
        observable.doOnSubscribe { loading = true }.doFinally { loading = false }

    fun release() {
        recyclerView?.removeCallbacks(delayedReload)
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
    }

    companion object {
        fun createBuilder(loader: PaginationLoader<*>) = Builder(loader)

        fun <T> createWithProvider(provider: PagedDataProvider<T>) = Builder(object : PaginationLoader<T> {
            override fun createRequest(p: PaginationHelper, refresh: Boolean) = provider.loadWithRecents(p, refresh)

            override fun createRequestForCursor(cursor: String, p: PaginationHelper) = provider.loadPage(cursor.toInt(), p)

            override fun subscribeToPage(observable: Observable<T>, userReload: Boolean, helper: PaginationHelper) =
                provider.onNewData(observable, userReload, helper)
        })
    }
}

/** Pages into the paginated view's list. */
fun PaginationHelper.Builder.attachTo(view: RecyclerPaginatedView) = build(view.recyclerView)
