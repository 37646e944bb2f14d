package com.vk.stories.settings.i

import com.vk.common.recycler.RecyclerItem

/**
 * Header for the group of items with view type 3, the ones OwnerHolder offers to pin.
 */
class NotPinnedSettingsHeader(title: CharSequence) : GroupedStoriesSettingsHeader(title)
{
    override fun getStableId(): Long
    {
        return STABLE_ID_NOT_PINNED_HEADER
    }

    // A group opens at an item of type 3 unless the previous item is of type 3 or 1
    override fun isNewGroupStart(previousItem: RecyclerItem?, currentItem: RecyclerItem?, currentItemIndex: Int, itemsCount: Int): Boolean
    {
        return previousItem?.viewType() != 3
            && previousItem?.viewType() != 1
            && currentItem?.viewType() == 3
    }

    override fun isHeaderItem(item: RecyclerItem?): Boolean
    {
        return item?.viewType() == 3
    }

    companion object
    {
        // Top bit set so this id cannot clash with small non-negative ids of ordinary rows; the
        // pinned header takes the next value.
        const val STABLE_ID_NOT_PINNED_HEADER = 0x80000000L
    }
}
