/*
 * Gives every item spacing pixels on its left and right and none above or below, so two neighbours
 * end up twice spacing apart.
 */
package com.vk.stickers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        with(outRect) {
            left = spacing
            top =  0
            right = spacing
            bottom = 0
        }
    }
}
