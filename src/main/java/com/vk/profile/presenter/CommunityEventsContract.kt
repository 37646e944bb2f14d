package com.vk.profile.presenter

import core.presentation.screen.BaseScreenContract
import com.vk.api.groups.GroupsGetEvents
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import com.vk.lists.PaginationHelper
import io.reactivex.Observable

class CommunityEventsContract(

        private val view: CommunityEventsView,
        private val groupId: Int

) : BaseScreenContract, PaginationHelper.PagedDataProvider<VKList<Group>> {
    override fun loadPage(page: Int, helper: PaginationHelper): Observable<VKList<Group>> {
        return loadEvents(page)
    }

    private fun loadEvents(page: Int): Observable<VKList<Group>> {
        // The page value goes straight in as the offset, so it must be an item offset, not a page
        // index.
        return GroupsGetEvents(groupId, offset = page, count = EVENTS_COUNT).toUiObservable()
    }

    /**
     * Both a first load and a refresh restart at offset 0.
     */
    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean): Observable<VKList<Group>> {
        return loadEvents(0)
    }

    override fun onNewData(request: Observable<VKList<Group>>, clear: Boolean, helper: PaginationHelper) {
        val disposable = request.subscribe({
            val loadedGroups = it.size
            val all = it.total
            // Example: offset 30 with 25 loaded against a count of 55
            // gives 55 ≥ 55, so the list ends.
            val offset = helper.offset()
            // Nothing more to load once everything up to the total count has arrived
            val end = (loadedGroups + offset) >= all
            view.setEvents(it, clear, end)
            helper.setTotalCount(it.total)
        }, {
            view.onError()
        })
        view.bindDisposable(disposable)
    }

    companion object {
        // Number of events requested per page
        private const val EVENTS_COUNT = 30
    }
}
