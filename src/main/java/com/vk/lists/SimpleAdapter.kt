package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over a list of items that it is given whole, or changes in place. */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val list = ArrayList<T>()

    val items: List<T>
        get() = list

    /** The list this adapter was last attached to. */
    lateinit var recyclerView: RecyclerView
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun setItems(items: List<T>) {
        this.list.clear()
        this.list.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = list[position]

    fun size() = list.size

    override fun getItemCount() = list.size

    open fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun indexOfFirst(predicate: (T) -> Boolean) = list.indexOfFirst(predicate)

    fun forEachIndexed(action: (Int, T) -> Unit) = list.forEachIndexed(action)

    fun findItem(predicate: (T) -> Boolean): T? = list.firstOrNull(predicate)

    fun findPosition(predicate: (T) -> Boolean) = list.indexOfFirst(predicate)

    /** Replaces [item], when it is in the list, by what [update] makes of it. */
    fun updateItem(item: T?, update: (T) -> T) {
        val position = list.indexOf(item ?: return)
        if (position < 0) return
        list[position] = update(item)
        notifyItemChanged(position)
    }

    fun prepend(item: T) = insertItems(0, listOf(item))

    fun prependItem(item: T) = prepend(item)

    fun prependItems(items: List<T>) = insertItems(0, items)

    fun insertItems(position: Int, items: List<T>) {
        this.list.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
    }

    /** Writes [items] over the list from [position] on. */
    fun setItemsAt(position: Int, items: List<T>) {
        items.forEachIndexed { i, item -> this.list[position + i] = item }
        notifyItemRangeChanged(position, items.size)
    }

    fun addItem(item: T) = insertItems(list.size, listOf(item))

    fun appendItems(items: List<T>) = insertItems(list.size, items)

    fun removeItemAt(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeRange(from: Int, count: Int) {
        list.subList(from, from + count).clear()
        notifyItemRangeRemoved(from, count)
    }
}
