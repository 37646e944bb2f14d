/*
 * Shows the empty-feed state as a list row. It inflates item_empty_feed_milk and wires its retry
 * button to the presenter's onEmptyStateClick. The holder binds nothing.
 */
package com.vk.profile.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.newsfeed.posting.item.presenter.PostingItemPresenter
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class EmptyViewItemMilkshake(private val presenter: PostingItemPresenter): BaseInfoItem() {
    class EmptyViewHolder(view: View, parent: ViewGroup): RecyclerHolder<EmptyViewItemMilkshake>(view, parent) {

        // The empty view has no data to bind
        override fun bind(item: EmptyViewItemMilkshake) {

        }

    }

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_feed_milk,parent,false)
        val retryButton = view.findViewById<View>(R.id.retryButton)
        // The listener is attached once per created view and captures this item's presenter. bind
        // never replaces it, so a recycled view keeps calling the presenter of the item that
        // created it.
        retryButton.setOnClickListener {
            presenter.onEmptyStateClick();
        }
        return EmptyViewHolder(view, parent)
    }

    override fun getViewType(): Int = -52


}
