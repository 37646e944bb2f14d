/*
 * Builds a pagination helper for a recycler view that loads pages by offset from a data provider
 * and feeds them to an observer. createWithOffset returns a builder, and setDataInfoProvider,
 * which is optional, must be called before attachTo wires the loader. Each page arrives on the
 * main thread, is appended, advances the running count, sets the next offset and switches the view
 * between the list and the empty state.
 */
package com.vk.core.util.pagination

import com.vk.core.util.Either
import com.vk.dto.common.data.VKList
import com.vk.lists.EmptyViewConfiguration
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** Pagination by offset over a data provider, into an observer. */
object PaginationUtils {
    fun <T> createWithOffset(offset: Int, provider: PaginatedListDataProvider<T>, observer: PaginatedListDataObserver<T>, empty: EmptyViewConfiguration?) =
        OffsetBuilder(offset, provider, observer, empty)

    class OffsetBuilder<T>(
        private val offset: Int,
        private val provider: PaginatedListDataProvider<T>,
        private val observer: PaginatedListDataObserver<T>,
        private val empty: EmptyViewConfiguration?
    ) {
        private var dataInfo: PaginationHelper.DataInfoProvider? = null

        /** Tells whether the list is empty after a page, for the view's empty state. */
        fun setDataInfoProvider(provider: PaginationHelper.DataInfoProvider) = apply { dataInfo = provider }

        fun attachTo(view: RecyclerPaginatedView): PaginationHelper {
            // The items received since the last user reload; added to offset, it gives where the
            // next page starts.
            var loaded = 0
            val loader = object : PaginationHelper.PaginationLoader<VKList<T>> {
                override fun createRequest(p: PaginationHelper, refresh: Boolean) = provider.loadPage(Either.Left(offset), p.pageSize)

                // The cursor is the offset string passed to setNextFrom, read back as a number.
                override fun createRequestForCursor(cursor: String, p: PaginationHelper) = provider.loadPage(Either.Left(cursor.toInt()), p.pageSize)

                override fun subscribeToPage(observable: Observable<VKList<T>>, userReload: Boolean, helper: PaginationHelper) {
                    observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ page ->
                        if (userReload) {
                            observer.clear()
                            loaded = 0
                        }
                        observer.appendGroups(page)
                        loaded += page.size
                        // A page shorter than the page size ends paging: with offset 0 and page
                        // size 20, pages of 20 and then 7 give next offsets "20" and then null.
                        helper.setNextFrom(if (page.size < helper.pageSize) null else (offset + loaded).toString())
                        // Without a data info provider, the list is always shown.
                        if (dataInfo?.isEmpty() == true) view.showEmpty(empty ?: EmptyViewConfiguration()) else view.showList()
                    }, { view.showError() })
                }
            }
            return PaginationHelper.createBuilder(loader).attachTo(view)
        }
    }
}
