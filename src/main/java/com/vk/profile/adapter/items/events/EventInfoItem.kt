/*
 * Wraps one EventItem as a BaseInfoItem: createViewHolder makes an EventInfoHolder, and its bind
 * hands the wrapped EventItem to an EventItemBinder built over the inflated layout.
 */
package com.vk.profile.adapter.items.events

import android.view.ViewGroup

import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class EventInfoItem(val item: EventItem) : BaseInfoItem() {

    /**
     * Negative value returned as paddingTop for this item.
     */
    private val offset = -56

    override fun getViewType() = -10

    override val paddingTop: Int
        get() = offset

    inner class EventInfoHolder(parent: ViewGroup) : RecyclerHolder<EventInfoItem>(R.layout.events_block_afisha_item_holder, parent) {

        private val binder = EventItemBinder(itemView)

        override fun bind(item: EventInfoItem) {
            binder.bind(item.item)
        }
    }

    override fun getPlaceholder(coverCount: Int): Void? = null

    override fun createViewHolder(parent: ViewGroup) = EventInfoHolder(parent)
}
