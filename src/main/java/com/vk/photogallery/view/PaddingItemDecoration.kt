/*
 * Spaces a list's items evenly by giving each one the same offset on all sides.
 */
package com.vk.photogallery.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts padding on every side of each item. */
class PaddingItemDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbours sit two paddings apart: padding 4 gives 8 between items and 4 at the edges.
        outRect.set(padding, padding, padding, padding)
    }
}
