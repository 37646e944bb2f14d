package com.vk.profile.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A row that scrolls sideways: the list that createList makes, over adapter; viewType tells the kinds of row apart. */
class HorizontalRecyclerItem(
    private val viewType: Int,
    private val adapter: RecyclerView.Adapter<*>,
    private val createList: (android.content.Context) -> RecyclerView
) : BaseInfoItem() {
    override fun getViewType() = viewType

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<*> =
        object : RecyclerHolder<HorizontalRecyclerItem>(createList(parent.context)) {
            override fun bind(item: HorizontalRecyclerItem) {
                (itemView as RecyclerView).adapter = item.adapter
            }
        }
}
