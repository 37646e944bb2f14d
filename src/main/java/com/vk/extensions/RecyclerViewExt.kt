package com.vk.extensions

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewExt {
    /** The holder of the recycler's child at index. */
    fun viewHolderAt(recycler: RecyclerView, index: Int): RecyclerView.ViewHolder = recycler.getChildViewHolder(recycler.getChildAt(index))
}
