package com.vk.common.recycler

/** An item of a list, which tells the adapter its view type. */
abstract class RecyclerItem {
    abstract fun viewType(): Int

    /** The item's stable id. */
    open fun getItemId() = hashCode().toLong()
}
