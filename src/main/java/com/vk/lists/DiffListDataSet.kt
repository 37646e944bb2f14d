package com.vk.lists

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/** A list's items whose new items reach the observers as the changes from the old ones that its callback tells. */
open class DiffListDataSet<T>(private val callback: DiffCallback<T>) : ListDataSet<T>() {
    abstract class DiffCallback<T> {
        abstract fun areItemsTheSame(item1: T, item2: T): Boolean

        abstract fun areContentsTheSame(item1: T, item2: T): Boolean
    }

    override fun setItems(items: List<T>?) {
        val old = ArrayList(list)
        val new = items.orEmpty()
        list.clear()
        list.addAll(new)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = callback.areItemsTheSame(old[oldPosition]!!, new[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = callback.areContentsTheSame(old[oldPosition]!!, new[newPosition])
        }).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = observers.forEach { it.onItemRangeInserted(position, count) }

            override fun onRemoved(position: Int, count: Int) = observers.forEach { it.onItemRangeRemoved(position, count) }

            override fun onMoved(fromPosition: Int, toPosition: Int) = observers.forEach { it.onItemRangeMoved(fromPosition, toPosition, 1) }

            override fun onChanged(position: Int, count: Int, payload: Any?) = observers.forEach { it.onItemRangeChanged(position, count, payload) }
        })
    }
}
