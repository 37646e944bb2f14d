package com.vk.im.ui.views.adapter_delegate

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the messenger UI's adapter (not in this program): a list of items, each row made
 * and bound by the first delegate (by view type) that takes its item.
 */
open class DelegationAdapter(hasStableIds: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val delegates = SparseArray<ViewTypeDelegate<*>>()
    var items: List<ListItem> = emptyList()
        private set

    init {
        setHasStableIds(hasStableIds)
    }

    fun setItems(list: List<ListItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].itemId

    override fun getItemViewType(position: Int) = delegates.keyAt((0 until delegates.size()).first { delegates.valueAt(it).canHandle(items[position]) })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].createViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (delegates[holder.itemViewType] as ViewTypeDelegate<ListItem>).bind(holder, items[position])
}

/** Makes and binds the rows of the items of one kind. */
abstract class ViewTypeDelegate<T : ListItem>(private val type: Class<T>) {
    fun canHandle(item: ListItem) = type.isInstance(item)

    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bind(holder: RecyclerView.ViewHolder, item: T)
}
