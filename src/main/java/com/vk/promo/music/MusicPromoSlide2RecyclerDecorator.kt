/*
 * Adds 8 dp below every row of the list, the last one included, and nothing on the other sides.
 */
package com.vk.promo.music

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** Spaces the promo's rows apart. */
class MusicPromoSlide2RecyclerDecorator : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, Screen.dp(8))
    }
}
