package com.vk.stories.settings.i

import com.vk.common.recycler.RecyclerItem

/**
 * Header for the group of items with view type 2, the ones OwnerHolder offers to unpin.
 */
class PinnedSettingsHeader(title: CharSequence) : GroupedStoriesSettingsHeader(title)
{
    override fun getStableId(): Long
    {
        return STABLE_ID_PINNED_HEADER
    }

    // A group opens at an item of type 2 unless the previous item is of type 2 or 1
    override fun isNewGroupStart(previousItem: RecyclerItem?, currentItem: RecyclerItem?, currentItemIndex: Int, itemsCount: Int): Boolean
    {
        return previousItem?.viewType() != 2
            && previousItem?.viewType() != 1
            && currentItem?.viewType() == 2
    }

    override fun isHeaderItem(item: RecyclerItem?): Boolean
    {
        return item?.viewType() == 2
    }

    companion object
    {
        // One above the not-pinned header id, so the two headers keep distinct stable ids.
        const val STABLE_ID_PINNED_HEADER = 0x80000000L + 1
    }
}
