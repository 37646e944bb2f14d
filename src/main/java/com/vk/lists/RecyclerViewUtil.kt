/*
 * Reads the first or last visible adapter position from a LinearLayoutManager, giving
 * RecyclerView.NO_POSITION when the layout manager is missing or of another kind.
 */
package com.vk.lists

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Where a linearly laid list is scrolled to. */
object RecyclerViewUtil {
    @JvmStatic
    fun getFirstVisiblePosition(recyclerView: RecyclerView) = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

    @JvmStatic
    fun getLastVisiblePosition(recyclerView: RecyclerView) = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
}
