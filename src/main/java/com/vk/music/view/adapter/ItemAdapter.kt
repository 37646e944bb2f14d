/*
 * Shows a list of items through RecyclerView. The Builder gathers the layout, binders, click
 * listener and id resolver, and build passes it to the adapter. The adapter reads these settings
 * each time it creates a row, and submit replaces the whole list.
 */
package com.vk.music.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of items in one layout, shown by binders; built by its Builder. */
class ItemAdapter<T> private constructor(private val builder: Builder<T>) : RecyclerView.Adapter<ItemViewHolder<T>>() {
    private val items = ArrayList<T>()

    fun submit(list: List<T>) {
        items.clear()
        items.addAll(list)
        // No diffing is done, so even a one-item change rebinds every visible row.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Without a resolver the position is the id, so the third item gets 2. RecyclerView uses these
     * ids only after setHasStableIds(true), which this class never calls.
     */
    override fun getItemId(position: Int) = builder.idResolver?.resolveId(items[position]) ?: position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(builder.inflater.inflate(builder.layout, parent, false), builder.binders, builder.clickListener)

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) = holder.bind(items[position])

    class Builder<T>(internal val inflater: LayoutInflater) {
        internal var layout = 0
        internal val binders = ArrayList<ItemViewHolder.Binder<T>>()
        internal var clickListener: ItemViewHolder.ClickListener<T>? = null
        internal var idResolver: IdResolver<T>? = null

        fun setLayout(layout: Int) = apply { this.layout = layout }

        fun addBinder(binder: ItemViewHolder.Binder<T>) = apply { binders.add(binder) }

        fun setClickListener(listener: ItemViewHolder.ClickListener<T>) = apply { clickListener = listener }

        fun setIdResolver(resolver: IdResolver<T>) = apply { idResolver = resolver }

        fun build() = ItemAdapter(this)
    }
}
