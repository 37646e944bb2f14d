package com.vk.stories.archive

import com.vk.common.recycler.RecyclerItem
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper

/** The archive's screen: it shows the data set's pages and, for a long list, a fast scroller. */
interface StoryArchiveView {
    fun showFastScroller(show: Boolean)

    fun bindPagination(dataSet: ListDataSet<RecyclerItem>, builder: PaginationHelper.Builder): PaginationHelper
}
