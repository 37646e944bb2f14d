package com.vk.lists

/** A list's items, and how two of its items compare: the same item, and the same contents. */
open class DiffListDataSet<T> : ListDataSet<T>() {
    abstract class DiffCallback<T> {
        abstract fun areItemsTheSame(item1: T, item2: T): Boolean

        abstract fun areContentsTheSame(item1: T, item2: T): Boolean
    }
}
