/*
 * Shows several adapters as one list, in order. Each merged position is translated to an adapter
 * and a position inside it, and the adapter's index is packed into the view type. Any change in an
 * inner adapter is passed on as a full refresh.
 */
package com.vk.lists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One list made of several adapters, one after another; each keeps its own view types (under [TYPES]). */
open class MergedAdapter protected constructor(private val adapters: MutableList<RecyclerView.Adapter<RecyclerView.ViewHolder>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        adapters.forEach(::follow)
    }

    /**
     * Inner ranges are not mapped to merged positions; each event, whatever its range, becomes
     * notifyDataSetChanged.
     */
    private fun follow(adapter: RecyclerView.Adapter<*>) = adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
    })

    /** Puts the adapter's rows after the others'. */
    @Suppress("UNCHECKED_CAST")
    protected fun add(adapter: RecyclerView.Adapter<*>) {
        adapters += adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        follow(adapter)
        notifyDataSetChanged()
    }

    /** The adapter that shows [position]. */
    fun adapterAt(position: Int) = adapters[locate(position).first]

    /** [position] within the adapter that shows it. */
    fun localPosition(position: Int) = locate(position).second

    /** The adapter that shows [position], and the position within it. */
    private fun locate(position: Int): Pair<Int, Int> {
        // Walks the adapters, subtracting each count: with counts 3 and 5, position 4 gives 4 - 3
        // = 1 in the second adapter, so (1, 1). A position at or past the total throws.
        var rest = position
        adapters.forEachIndexed { index, adapter ->
            if (rest < adapter.itemCount) return index to rest
            rest -= adapter.itemCount
        }
        throw IndexOutOfBoundsException("position $position of $itemCount")
    }

    override fun getItemCount() = adapters.sumOf { it.itemCount }

    /**
     * The type is the adapter index times 1000 plus the inner type. Inner type 2 of the second
     * adapter gives 1002, which onCreateViewHolder splits back by division and remainder into
     * adapter 1, type 2. This holds only for inner types from 0 to 999.
     */
    override fun getItemViewType(position: Int) = locate(position).let { (index, inner) -> index * TYPES + adapters[index].getItemViewType(inner) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapters[viewType / TYPES].onCreateViewHolder(parent, viewType % TYPES)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        locate(position).let { (index, inner) -> adapters[index].onBindViewHolder(holder, inner) }

    companion object {
        private const val TYPES = 1000

        @Suppress("UNCHECKED_CAST")
        fun of(vararg adapters: RecyclerView.Adapter<*>) = MergedAdapter(adapters.mapTo(ArrayList()) { it as RecyclerView.Adapter<RecyclerView.ViewHolder> })
    }
}
