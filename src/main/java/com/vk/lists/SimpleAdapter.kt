package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over a list of items that it is given whole. */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    fun size() = items.size

    override fun getItemCount() = items.size
}
