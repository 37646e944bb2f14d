package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over a list of items that it is given whole, or changes in place. */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    /** The list this adapter was last attached to. */
    lateinit var recyclerView: RecyclerView
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    fun size() = items.size

    override fun getItemCount() = items.size

    open fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun indexOfFirst(predicate: (T) -> Boolean) = items.indexOfFirst(predicate)

    fun forEachIndexed(action: (Int, T) -> Unit) = items.forEachIndexed(action)

    fun findItem(predicate: (T) -> Boolean): T? = items.firstOrNull(predicate)

    fun findPosition(predicate: (T) -> Boolean) = items.indexOfFirst(predicate)

    /** Replaces [item], when it is in the list, by what [update] makes of it. */
    fun updateItem(item: T?, update: (T) -> T) {
        val position = items.indexOf(item ?: return)
        if (position < 0) return
        items[position] = update(item)
        notifyItemChanged(position)
    }

    fun prepend(item: T) = insertItems(0, listOf(item))

    fun prependItem(item: T) = prepend(item)

    fun prependItems(items: List<T>) = insertItems(0, items)

    fun insertItems(position: Int, items: List<T>) {
        this.items.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
    }

    /** Writes [items] over the list from [position] on. */
    fun setItemsAt(position: Int, items: List<T>) {
        items.forEachIndexed { i, item -> this.items[position + i] = item }
        notifyItemRangeChanged(position, items.size)
    }

    fun removeItemAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeRange(from: Int, count: Int) {
        items.subList(from, from + count).clear()
        notifyItemRangeRemoved(from, count)
    }
}
