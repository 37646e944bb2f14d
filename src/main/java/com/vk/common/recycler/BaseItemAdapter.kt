package com.vk.common.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.lists.SimpleAdapter

/**
 * A list of items whose view type is the layout each one is shown in: the adapter inflates it and
 * createViewHolder makes the holder for it.
 */
abstract class BaseItemAdapter<T : RecyclerItem>(private val stableIds: Boolean) : SimpleAdapter<T, BaseItemHolder<T>>() {
    init {
        setHasStableIds(stableIds)
    }

    abstract fun createViewHolder(view: View, viewType: Int): BaseItemHolder<out T>

    operator fun get(position: Int) = getItem(position)

    override fun getItemViewType(position: Int) = getItem(position).viewType()

    override fun getItemId(position: Int) = if (stableIds) getItem(position).getItemId() else position.toLong()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType) as BaseItemHolder<T>

    override fun onBindViewHolder(holder: BaseItemHolder<T>, position: Int) = holder.bind(getItem(position))
}
