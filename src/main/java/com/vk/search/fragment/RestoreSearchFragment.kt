/*
 * Searches users for the typed query, pages through the results and returns the tapped profile to
 * the calling activity. Each query change reloads the pagination helper, which calls loadPage with
 * an offset. loadPage keeps only profiles with a positive uid and wraps each one as a
 * SearchRestoreUserItem. onNewData clears the adapter on a reset, appends the page and passes its
 * total to the helper. Every request carries the access token given to the Builder.
 */
package com.vk.search.fragment

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.search.SearchAll
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.common.data.VKList
import com.vk.dto.discover.search.SearchProfileItem
import com.vk.dto.discover.search.SearchRestoreUserItem
import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.navigation.Navigator
import com.vk.search.holder.SearchRestoreUserHolder
import io.reactivex.Observable

/**
 * The search for one's own page while restoring access: the users found for the query, with the restore session's
 * token; the one tapped is the result ("user_profile").
 */
class RestoreSearchFragment : BaseSearchFragment<RestoreSearchFragment.UsersAdapter>(), PaginationHelper.PagedDataProvider<VKList<RecyclerItem>> {
    override fun createAdapter() = UsersAdapter()

    override fun createPaginationHelper(paginatedView: RecyclerPaginatedView) =
        PaginationHelper.createWithProvider(this).setReloadOnBindDelay(300).attachTo(paginatedView)

    override fun onQueryChanged(query: String?) {
        paginationHelper()?.reload()
    }

    /**
     * requireArguments throws if the fragment was opened without arguments; the token is put there
     * by Builder.
     */
    override fun loadPage(offset: Int, helper: PaginationHelper): Observable<VKList<RecyclerItem>> =
        SearchAll(searchQuery(), helper.pageSize, offset).apply { addParam("access_token", requireArguments().getString(ACCESS_TOKEN)) }
            .toUiObservable().map { page ->
                VKList<RecyclerItem>().apply {
                    total = page.total
                    // Drops each item that is not a profile or whose uid is 0 or less, so a page
                    // can be shorter than the server sent. For example, 20 items with 3 dropped
                    // give 17 rows, while total still holds the server's count.
                    page.mapNotNullTo(this) { item -> (item as? SearchProfileItem)?.profile?.takeIf { it.uid > 0 }?.let(::SearchRestoreUserItem) }
                }
            }

    /**
     * Loading with recents is just the first page, at offset 0.
     */
    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean) = loadPage(0, helper)

    override fun onNewData(dataObservable: Observable<VKList<RecyclerItem>>, isReset: Boolean, helper: PaginationHelper) {
        // An error reaches the empty handler, so the list stays as it was.
        dataObservable.subscribe({ page ->
            if (isReset) clearResults()
            adapter().addItems(page)
            helper.setTotalCount(page.total)
        }, { })
    }

    inner class UsersAdapter : HeaderAdapter<RecyclerItem>(ListDataSet()) {
        override fun getCustomItemViewType(position: Int) = 0

        /**
         * A tap sets RESULT_OK with the profile under "user_profile" on the host activity and then
         * finishes. When no activity is attached, no result is set.
         */
        override fun onCreateCustomVh(parent: ViewGroup, viewType: Int) = SearchRestoreUserHolder(parent) { profile ->
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra("user_profile", profile))
            finish()
        }

        override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) =
            (holder as SearchRestoreUserHolder).bindItem(getItemAt(position) as SearchRestoreUserItem)
    }

    /** Searches with the token of the restore session. */
    class Builder(accessToken: String) : Navigator(RestoreSearchFragment::class.java) {
        init {
            args.putString(ACCESS_TOKEN, accessToken)
        }
    }

    private companion object {
        const val ACCESS_TOKEN = "access_token"
    }
}
