package com.vk.profile.adapter.factory

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem

/** Lays information rows out in sections: a gap between sections, dividers between rows. */
object BaseItemsFactory {
    /** A section of rows, set off from those before it by a gap. */
    class SectionBuilder(private val items: List<BaseInfoItem>) {
        private var spacing = 0

        fun setSpacing(px: Int) = apply { spacing = px }

        /** Puts the gap at the end of [list] where a section stands before. */
        fun attachTo(list: MutableList<BaseInfoItem>) {
            if (list.isNotEmpty() && spacing > 0) list += SpaceItem(spacing)
        }

        fun build() = items
    }

    private class SpaceItem(private val height: Int) : BaseInfoItem() {
        override fun getViewType() = -height

        override fun createViewHolder(parent: ViewGroup) = object : RecyclerHolder<SpaceItem>(View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }, parent) {
            override fun bind(item: SpaceItem) {}
        }
    }

    fun setupDecoration(recyclerView: RecyclerView, items: () -> List<BaseInfoItem>) {
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
    }

    /** The Milkshake design's cards need no dividers between their rows. */
    fun setupMilkshakeDecoration(recyclerView: RecyclerView, items: () -> List<BaseInfoItem>) {}
}
