/*
 * RecyclerView decoration that draws a half-dp separator below every item except the last.
 * getItemOffsets reserves the space under each such item, and onDrawOver paints the themed
 * separator colour into that space over the laid-out children.
 */
package com.vk.qrcode.y

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.dalsaza.lite.R

class HintValueDecorator : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Half a dp, computed once in the companion and shared by all instances.
         */
        private val dividerHeight = Screen.dp(0.5f)
    }

    private val divider = ColorDrawable(VKThemeHelper.resolveColor(R.attr.separator_alpha))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Starts from zero offsets so that only the bottom gap is added.
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        val itemsCount = parent.adapter?.itemCount ?: 0
        // With 3 items, positions 0 and 1 get the gap and position 2 does not. A view without a
        // position (NO_POSITION, -1) also passes this check.
        if (position < itemsCount - 1) {
            outRect.bottom += dividerHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager?.let { layoutManager ->
            for (i in 0 until layoutManager.childCount) {
                layoutManager.getChildAt(i)?.let { itemView ->
                    val adapterPosition = layoutManager.getPosition(itemView)
                    if (adapterPosition < (parent.adapter?.itemCount ?: 0) - 1) {
                        // Fills the strip reserved by getItemOffsets, directly under the item's
                        // bottom edge and spanning its width.
                        divider.setBounds(itemView.left, itemView.bottom, itemView.right, itemView.bottom + dividerHeight)
                        divider.draw(c)
                    }
                }
            }
        }
    }

}
