package com.vk.core.ui.tracking.events.time

import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerItemVisibilityUtils {
    /** How much of view, in percent, shows in the recycler, leaving out the inset at its top and bottom. */
    fun visiblePercent(recycler: RecyclerView, view: View, inset: Int): Int {
        if (view.height == 0) return 0
        val visible = minOf(view.bottom, recycler.height - inset) - maxOf(view.top, inset)
        return (visible.coerceAtLeast(0) * 100 / view.height).coerceAtMost(100)
    }
}
