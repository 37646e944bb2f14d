package com.vk.notifications

import androidx.recyclerview.widget.RecyclerView

/** Told of each row the list makes. */
fun interface OnCreateViewHolderListener {
    fun onViewHolderCreated(holder: RecyclerView.ViewHolder)
}
