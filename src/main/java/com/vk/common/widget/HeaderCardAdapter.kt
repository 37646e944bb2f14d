package com.vk.common.widget

import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet

/** A list with section headers, its rows shown as cards. */
abstract class HeaderCardAdapter<T>(dataSet: ListDataSet<T>) : HeaderAdapter<T>(dataSet) {
    /** Over a data set of its own. */
    constructor() : this(ListDataSet())
}
