package com.vk.core.util

/** Told which item of a list was tapped, and where it stands. */
interface ItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
