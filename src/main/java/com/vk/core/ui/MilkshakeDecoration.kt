package com.vk.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** Puts a gap above or below the rows its provider asks for. */
class MilkshakeDecoration : RecyclerView.ItemDecoration() {
    private var provider: MilkshakeProvider? = null

    fun setProvider(provider: MilkshakeProvider) {
        this.provider = provider
    }

    /** Decorates the adapter's rows, where it gives their modes. */
    fun attach(adapter: Any) {
        provider = adapter as? MilkshakeProvider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view).takeIf { it >= 0 } ?: return
        val provider = provider ?: return
        if (provider.getTopMode(position) == 1) outRect.top = Screen.dp(8)
        if (provider.getBottomMode(position) == 1) outRect.bottom = Screen.dp(8)
        outRect.bottom += provider.getItemOffset(position)
    }
}
