package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/** A list's items as the adapters showing them observe them. */
abstract class BaseListDataSet<T> {
    protected val observers = ArrayList<RecyclerView.AdapterDataObserver>()

    fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        observers += observer
    }

    fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        observers -= observer
    }

    /** Tells the observers that the item at position changed in place. */
    fun notifyItemChanged(position: Int) = observers.forEach { it.onItemRangeChanged(position, 1) }
}
