/*
 * Keeps an ordered list of nullable items and, after each change, calls every observer with the
 * matching event. A whole replacement or a clear sends onChanged; inserts, moves, updates and
 * removals send range events. Lookups skip null entries and give null or -1 where nothing fits.
 */
package com.vk.lists

/** A list's items, which tells its observers (the adapters showing it) of each change. */
open class ListDataSet<T> : BaseListDataSet<T>() {
    val list = ArrayList<T?>()

    fun size() = list.size

    fun getItemAt(position: Int): T? = list.getOrNull(position)

    fun getItem(position: Int) = getItemAt(position)

    fun findIndex(predicate: (T) -> Boolean) = list.indexOfFirst { it != null && predicate(it) }

    fun findItem(predicate: (T) -> Boolean): T? = list.firstOrNull { it != null && predicate(it) }

    open fun setItems(items: List<T>?) {
        list.clear()
        items?.let { list.addAll(it) }
        observers.forEach { it.onChanged() }
    }

    open fun prependItems(items: List<T>?) {
        if (items.isNullOrEmpty()) return
        list.addAll(0, items)
        observers.forEach { it.onItemRangeInserted(0, items.size) }
    }

    open fun addItems(items: List<T>?) {
        if (items.isNullOrEmpty()) return
        list.addAll(items)
        // The range starts at the old size: with 3 items and 2 added, the list has 5 and the event
        // is (3, 2).
        observers.forEach { it.onItemRangeInserted(list.size - items.size, items.size) }
    }

    fun insertAll(index: Int, items: List<T>) {
        if (items.isEmpty()) return
        list.addAll(index, items)
        observers.forEach { it.onItemRangeInserted(index, items.size) }
    }

    fun appendItem(item: T) = addItem(list.size, item)

    fun addItem(index: Int, item: T) {
        list.add(index, item)
        observers.forEach { it.onItemRangeInserted(index, 1) }
    }

    /** Puts item in place of the first that matches. */
    fun updateItem(predicate: (T?) -> Boolean, item: T) {
        val index = findIndex(predicate)
        if (index < 0) return
        list[index] = item
        observers.forEach { it.onItemRangeChanged(index, 1) }
    }

    fun moveItem(from: Int, to: Int) {
        // The item is removed before it is inserted, so to counts in the shortened list: [a, b, c]
        // with from 0 and to 2 becomes [b, c, a].
        list.add(to, list.removeAt(from))
        observers.forEach { it.onItemRangeMoved(from, to, 1) }
    }

    fun removeItemAt(index: Int) {
        list.removeAt(index)
        observers.forEach { it.onItemRangeRemoved(index, 1) }
    }

    fun removeItems(predicate: (T?) -> Boolean) {
        // Going from the end keeps the indices not yet checked valid after each removal, and each
        // removal sends its own event.
        for (i in list.indices.reversed()) if (predicate(list[i])) removeItemAt(i)
    }

    fun clear() = setItems(null)
}
