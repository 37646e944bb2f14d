package com.vk.common.recycler

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** A holder of one list item: bind keeps the item and shows it through onBind. */
abstract class BaseItemHolder<T : RecyclerItem>(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var item: T
        private set

    val context: Context
        get() = itemView.context

    fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)

    fun bind(item: T) {
        this.item = item
        onBind(item)
    }

    protected abstract fun onBind(item: T)
}
