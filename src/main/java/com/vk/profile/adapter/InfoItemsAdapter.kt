package com.vk.profile.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** Shows information rows, each through the holder it makes. */
class InfoItemsAdapter : RecyclerView.Adapter<RecyclerHolder<*>>() {
    val list = ArrayList<BaseInfoItem>()

    fun setItems(items: List<BaseInfoItem>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = list.first { it.getViewType() == viewType }.createViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) = (holder as RecyclerHolder<BaseInfoItem>).bindItem(list[position])
}
