/*
 * Shows a list of info items as a single grid row. The holder wraps a TabletInfoItemsViewGroup
 * built in code at full width and wrapped height. It passes the item's list to that view only when
 * a different item is bound.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.ui.header.TabletInfoItemsViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

class GridInfoItemsListItem(var items: List<BaseInfoItem>) :
    BaseInfoItem() {

    /**
     * Held per instance, but every instance returns 35345654, so all grid rows share one holder
     * type.
     */
    private val viewType = 35345654

    class GridItemsHolder(parent: ViewGroup, private val itemsView: TabletInfoItemsViewGroup) :
        RecyclerHolder<GridInfoItemsListItem>(itemsView, parent) {

        /**
         * This is the last item whose list went to setItems. It is null until the first bind, so
         * the first bind always pushes the list.
         */
        private var shown: GridInfoItemsListItem? = null

        override fun bind(item: GridInfoItemsListItem) {
            // Items are compared by equality, so rebinding the same item skips the costly setItems
            // call.
            if (item != shown) {
                shown = item
                if (item != null) {
                    itemsView.setItems(item.items)
                }
            }
        }
    }

    override fun getViewType(): Int = viewType

    override fun createViewHolder(parent: ViewGroup): GridItemsHolder {
        val infoList = TabletInfoItemsViewGroup(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return GridItemsHolder(parent, infoList)
    }
}
