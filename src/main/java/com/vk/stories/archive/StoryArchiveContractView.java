/*
 * View contract for the story archive screen, bound to StoryArchiveContract; it builds the
 * pagination helper over a RecyclerItem data set and switches the loading state.
 */
package com.vk.stories.archive;

import com.vk.core.common.screen.BaseScreenContractView;

import com.vk.common.recycler.RecyclerItem;
import com.vk.lists.ListDataSet;
import com.vk.lists.PaginationHelper;

public interface StoryArchiveContractView extends BaseScreenContractView<StoryArchiveContract> {

    PaginationHelper createPaginationHelper(ListDataSet<RecyclerItem> listDataSet, PaginationHelper.Builder builder);

    void setLoading(boolean loading);
}
