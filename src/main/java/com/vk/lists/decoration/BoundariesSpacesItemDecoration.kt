/*
 * Gives each item offsets on one axis: left and right when horizontal, else top and bottom. The
 * first item gets startSpace before it, the last gets endSpace after it (equal to startSpace until
 * setEndSpace), and space is split around inner gaps.
 */
package com.vk.lists.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces between a horizontal list's items, and before the first and after the last. */
class BoundariesSpacesItemDecoration(private var space: Int, private var startSpace: Int, private val horizontal: Boolean) : RecyclerView.ItemDecoration() {
    private var endSpace = startSpace

    fun setSpace(space: Int) {
        this.space = space
    }

    fun setStartSpace(space: Int) = apply { startSpace = space }

    fun setEndSpace(space: Int) = apply { endSpace = space }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With space 5 an item gets 2 before and 3 after, so neighbours sit 3 + 2 = 5 apart; a
        // lone item gets both edge spaces.
        val before = if (position == 0) startSpace else space / 2
        val after = if (position == last) endSpace else space - space / 2
        if (horizontal) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }
}
