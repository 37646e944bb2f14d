/*
 * Adapter over a fixed list in which every row uses the same layout. onCreateViewHolder inflates
 * the layout and asks the binder for a ViewReferrer, which the holder keeps. onBindViewHolder
 * passes that referrer, the item and its position to the binder, then sets the row's click
 * listener.
 */
package com.vk.core.dialogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A sheet's list: each item a row of the layout that the binder fills; a tap on a row goes to the listener. */
class ModalAdapter<T>(
    @LayoutRes private val layout: Int,
    private val binder: Binder<T>,
    private val items: List<T>,
    private val listener: OnItemClickListener<T>?
) : RecyclerView.Adapter<ModalAdapter.Holder>() {
    abstract class Binder<T> {
        abstract fun createViewReferrer(v: View): ViewReferrer

        /**
         * Does nothing unless overridden, which leaves rows exactly as inflated.
         */
        open fun bind(viewReferrer: ViewReferrer, item: T, position: Int) {}
    }

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: T, position: Int)
    }

    class Holder(view: View, val referrer: ViewReferrer) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        /**
         * The referrer is made once per inflated row and reused by every later bind of that
         * holder.
         */
        return Holder(view, binder.createViewReferrer(view))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        binder.bind(holder.referrer, item, position)
        // The item is captured at bind time, but the position is read at click time, so it follows
        // moves since binding and is -1 if the row has been removed. With no listener, taps do
        // nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, item, holder.adapterPosition) }
    }

    override fun getItemCount() = items.size
}
