/*
 * Pages stories.getArchive into the archive screen. onScreenStart hands the view a paging builder
 * with this presenter as provider. The helper then asks loadPage or loadWithRecents for a page,
 * and onNewData subscribes to it. Each page grows one story list and the matching rows; a reset
 * clears both first, and onScreenDestroy ends pending subscriptions.
 */
package com.vk.stories.archive

import com.vk.api.stories.StoriesGetArchive
import com.vk.bridges.AuthBridge
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.stories.archive.items.StoryArchiveHeaderItem
import com.vk.stories.archive.items.StoryArchiveItem
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages the user's archived stories (stories.getArchive, newest first) into the grid: the header,
 * then a tile a story. The viewer gets them as one container of the user's.
 */
class StoryArchivePresenter(private val view: StoryArchiveView) : StoryArchiveContract, PaginationHelper.PagedDataProvider<VKList<StoryEntry>> {
    private val dataSet = ListDataSet<RecyclerItem>()
    /**
     * Every loaded story in load order, kept apart from the rows so getStoriesContainers can give
     * the viewer all of them without the header row.
     */
    private val stories = ArrayList<StoryEntry>()
    private val disposables = CompositeDisposable()

    override fun onScreenStart() {
        view.bindPagination(dataSet, PaginationHelper.createWithProvider(this).setPageSize(PAGE_SIZE))
    }

    /**
     * clear disposes the live subscriptions but leaves the container usable.
     */
    override fun onScreenDestroy() = disposables.clear()

    override fun getStoriesContainers() = arrayListOf(StoriesContainer(StoryOwner(AuthBridge.account().toUserProfile())).apply { storyEntries.addAll(stories) })

    override fun loadPage(offset: Int, helper: PaginationHelper) = StoriesGetArchive(offset, helper.pageSize).toUiObservable()

    /**
     * A refresh always starts over at offset 0; isRefresh changes nothing here.
     */
    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean) = loadPage(0, helper)

    override fun onNewData(dataObservable: Observable<VKList<StoryEntry>>, isReset: Boolean, helper: PaginationHelper) {
        // A failed page calls setHasMore(false), which stops any further paging.
        disposables.add(dataObservable.subscribe({ page ->
            if (isReset) stories.clear()
            stories.addAll(page)
            helper.setTotalCount(page.total)
            val items = page.map(::StoryArchiveItem)
            // The header row goes in only on a reset that brought stories; an empty first page
            // leaves the data set empty.
            if (isReset) dataSet.setItems(if (items.isEmpty()) emptyList() else listOf(StoryArchiveHeaderItem()) + items) else dataSet.addItems(items)
            // After three pages of 30 stories, 90 > 60 turns the scroller on; after two pages, 60
            // does not.
            view.showFastScroller(stories.size > FAST_SCROLL_FROM)
        }, { helper.setHasMore(false) }))
    }

    private companion object {
        const val PAGE_SIZE = 30
        /** A list longer than a few screens gets the fast scroller. */
        const val FAST_SCROLL_FROM = 60
    }
}
