package com.vk.profile.adapter.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem

/**
 * Lays information rows out in sections: a gap between sections, dividers between rows. A
 * factory turns a profile into its sections' rows (buildSections); a section with no rows is left
 * out with its gaps.
 */
abstract class BaseItemsFactory<T>(protected val context: Context) {
    abstract fun buildSections(profile: T): Array<Section>

    fun createItems(profile: T): List<BaseInfoItem> {
        val list = ArrayList<BaseInfoItem>()
        for (section in buildSections(profile)) {
            val rows = section.items.flatMap { it.build(profile) }
            if (rows.isEmpty()) continue
            if (section.topMargin > 0) list += SpaceItem(section.topMargin)
            list += rows
            if (section.bottomMargin > 0) list += SpaceItem(section.bottomMargin)
        }
        return list
    }

    abstract inner class Item {
        abstract fun build(profile: T): List<BaseInfoItem>
    }

    /** One row of the profile, or none where the function gives null. */
    inner class SingleItem(private val function: (T) -> BaseInfoItem?) : Item() {
        override fun build(profile: T) = listOfNotNull(function(profile))
    }

    /** The rows of the profile the function gives, or none for null. */
    inner class ItemList(private val function: (T) -> List<BaseInfoItem>?) : Item() {
        override fun build(profile: T) = function(profile).orEmpty()
    }

    /** Rows shown together, with the gaps (pixels) above and below them; backgroundType is the Milkshake design's card. */
    inner class Section(vararg val items: Item) {
        var topMargin = 0
        var bottomMargin = 0
        var backgroundType = 0
    }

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

    companion object {
        fun setupDecoration(recyclerView: RecyclerView, items: () -> List<BaseInfoItem>) {
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        }

        /** The Milkshake design's cards need no dividers between their rows. */
        fun setupMilkshakeDecoration(recyclerView: RecyclerView, items: () -> List<BaseInfoItem>) {}
    }
}
