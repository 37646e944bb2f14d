package com.vk.im.ui.components.msg_send.picker.loadmore

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.ui.views.adapter_delegate.ListItem
import com.vk.im.ui.views.adapter_delegate.ViewTypeDelegate

/** Stand-in for the messenger's attachment picker (not in this program): the row shown while more is loading. */
class LoadMoreItem private constructor() : ListItem {
    companion object {
        @JvmField
        val INSTANCE = LoadMoreItem()
    }
}

/** The loading row: a spinner. */
class LocationViewTypeDelegate(private val inflater: LayoutInflater) : ViewTypeDelegate<LoadMoreItem>(LoadMoreItem::class.java) {
    override fun createViewHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(ProgressBar(inflater.context)) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: LoadMoreItem) {}
}
