package com.vk.music.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of an ItemAdapter: its binders show the item, a tap goes to the click listener. */
class ItemViewHolder<T>(view: View, private val binders: List<Binder<T>>, clickListener: ClickListener<T>?) : RecyclerView.ViewHolder(view) {
    private var item: T? = null

    /** Shows an item in a row's views. */
    interface Binder<T> {
        fun bind(view: View, item: T)
    }

    interface ClickListener<T> {
        fun onClick(view: View, catalogItem: T, pos: Int)
    }

    init {
        if (clickListener != null) view.setOnClickListener { v -> item?.let { clickListener.onClick(v, it, adapterPosition) } }
    }

    fun bind(item: T) {
        this.item = item
        binders.forEach { it.bind(itemView, item) }
    }
}
