package com.vk.stories.archive.items

import com.vk.common.recycler.RecyclerItem

/** The archive's first row, which says who sees it. */
class StoryArchiveHeaderItem : RecyclerItem() {
    override fun viewType() = 0

    override fun getItemId() = -1L
}
