/*
 * Keeps an item array, an optional parallel companion array and a selected index that starts at
 * -1, meaning nothing selected. Each assignment to the index goes through its setter, which calls
 * onSelected with the item and its companion at that position.
 */
package com.vk.stories.util

import kotlin.random.Random

class CycleDataSwitcher<Data, CompanionData>(
    private var items: Array<Data>,
    private var companions: Array<CompanionData>? = null,
    private val onSelected: ((Data, CompanionData?) -> Unit)? = null)
{
    init
    {
        // Companions must be null or as long as items, so any index is valid in both arrays.
        if (!(companions == null || items.size == companions!!.size)) throw IllegalArgumentException("Arrays must have equal sizes")
    }

    val current: Data?
        get() = if (index != -1) items[index] else null

    val size: Int
        get() = items.size

    private var index = -1
        set(value)
        {
            field = value
            notifySelected(value)
        }

    fun getIndex(): Int = index

    fun getData(): Array<Data> = items

    fun next()
    {
        // Wraps around: with 3 items, index 2 moves to 0, and the first call from -1 selects 0.
        index = if (index == items.size - 1) 0 else index + 1
    }

    fun selectIndex(index: Int)
    {
        this.index = index
    }

    fun selectItem(item: Data)
    {
        // An item not in the array leaves the selection unchanged and fires no callback.
        items.indexOf(item).takeUnless { it == -1 }?.let { selectIndex(it) }
    }

    fun selectRandom()
    {
        var rand: Int
        do
        {
            rand = Random(System.currentTimeMillis()).nextInt(size)
        }
        // With more than one item this repeats until the pick differs from the current index; a
        // single item is simply reselected.
        while (index == rand && size > 1)
        selectIndex(rand)
    }

    /**
     * An index past the end of shorter new arrays starts over at the first item.
     */
    fun setData(items: Array<Data>, companions: Array<CompanionData>?)
    {
        if (!(companions == null || items.size == companions.size)) throw IllegalArgumentException("Arrays must have equal sizes")

        this.items = items
        this.companions = companions
        if (index >= items.size) index = 0
    }

    private fun notifySelected(index: Int)
    {
        // The companion argument is null when no companion array is set.
        onSelected?.invoke(items[index], companions?.get(index))
    }
}
