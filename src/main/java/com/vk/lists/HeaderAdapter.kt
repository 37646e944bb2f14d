package com.vk.lists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a data set's items with section headers between them: each section says before which
 * item (the first, or one after another) its header goes. Positions are the list's, headers
 * counted; getItemAt gives the item at one, null at a header. The sections are told no view types
 * (0): those come from positions, which the headers make.
 */
abstract class HeaderAdapter<T>(val dataSet: ListDataSet<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** With stable ids: a header's is its section's, an item's what getCustomItemId gives. */
    constructor(dataSet: ListDataSet<T>, stableIds: Boolean) : this(dataSet) {
        setHasStableIds(stableIds)
    }

    abstract class HeaderSectionBase<T> {
        open fun getStableId() = RecyclerView.NO_ID

        open fun canShowHeader(item: T?) = false

        open fun showHeaderFirst(item: T?) = false

        open fun showHeaderBetween(prevItem: T?, item: T?, prevType: Int, type: Int) = false

        abstract fun createHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder

        abstract fun getViewType(): Int

        abstract fun bindHolder(holder: RecyclerView.ViewHolder, position: Int)
    }

    private val sections = ArrayList<HeaderSectionBase<T>>()

    /** Each row: a section (its header) or the index of an item. */
    private var rows = emptyList<Any>()

    init {
        dataSet.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = changed()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = changed()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = changed()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = changed()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = changed()
        })
        invalidateHeaders()
    }

    private fun changed() {
        onItemsLoaded()
        invalidateHeaders()
    }

    fun addSection(section: HeaderSectionBase<T>) {
        sections += section
        invalidateHeaders()
    }

    /** Places the headers again, as the items or the sections' bounds changed. */
    fun invalidateHeaders() {
        val out = ArrayList<Any>()
        for (i in 0 until dataSet.size()) {
            val item = dataSet.getItemAt(i)
            val prev = if (i > 0) dataSet.getItemAt(i - 1) else null
            for (section in sections) {
                val shows = if (i == 0) section.showHeaderFirst(item) else section.showHeaderBetween(prev, item, 0, 0)
                if (shows || section.canShowHeader(item)) out += section
            }
            out += i
        }
        rows = out
        notifyDataSetChanged()
    }

    /** Called once the items changed, before the headers are placed. */
    open fun onItemsLoaded() {}

    fun size() = dataSet.size()

    fun getItemAt(position: Int): T? = (rows.getOrNull(position) as? Int)?.let { dataSet.getItemAt(it) }

    fun appendItem(item: T) = dataSet.appendItem(item)

    open fun clear() = dataSet.clear()

    open fun addItems(items: List<T>?) = dataSet.addItems(items)

    fun updateItem(predicate: (T?) -> Boolean, item: T) = dataSet.updateItem(predicate, item)

    /** Replaces the first item that matches with what transform makes of it. */
    fun update(predicate: (T?) -> Boolean, transform: (T) -> T) {
        dataSet.findItem(predicate)?.let { updateItem(predicate, transform(it)) }
    }

    /** The items, without the headers. */
    fun getItems() = (0 until dataSet.size()).map(dataSet::getItemAt)

    /** Removes the item at its index among the items. */
    fun removeItemAt(index: Int) = dataSet.removeItemAt(index)

    override fun getItemCount() = rows.size

    @Suppress("UNCHECKED_CAST")
    override fun getItemId(position: Int) = (rows[position] as? HeaderSectionBase<T>)?.getStableId() ?: getCustomItemId(position)

    open fun getCustomItemId(position: Int) = RecyclerView.NO_ID

    @Suppress("UNCHECKED_CAST")
    override fun getItemViewType(position: Int) = (rows[position] as? HeaderSectionBase<T>)?.getViewType() ?: getCustomItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        sections.firstOrNull { it.getViewType() == viewType }?.createHeaderHolder(parent) ?: onCreateCustomVh(parent, viewType)!!

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (rows[position] as? HeaderSectionBase<T>)?.bindHolder(holder, position) ?: onBindCustomVh(holder, position)
    }

    /** Rows span the list's columns where they are headers. */
    open fun isFullSpan(position: Int) = rows.getOrNull(position) is HeaderSectionBase<*>

    open fun getColumnCount() = 1

    abstract fun getCustomItemViewType(position: Int): Int

    /** The row of an item of this view type; a type that no row shows has none. */
    abstract fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int)
}
