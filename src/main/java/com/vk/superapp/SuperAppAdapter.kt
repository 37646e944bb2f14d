/*
 * Builds the super app screen list by turning each view type into a holder, wiring most holders to
 * the shared click listener and the greeting widget to the storage instead. Holder animations are
 * cancelled when a view is detached or when stopAnimations is called. expandMenu swaps the
 * show-more menu entry for a full list of entries in place.
 */
package com.vk.superapp

import android.view.View
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.recycler.RecyclerItem
import com.vk.extensions.RecyclerViewExt
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppMenuItem
import com.vk.superapp.g.SuperAppWidgetBirthdayItem
import com.vk.superapp.g.SuperAppWidgetGreetingItem
import com.vk.superapp.g.SuperAppWidgetHolidayItem
import com.vk.superapp.g.SuperAppWidgetInformerItem
import com.vk.superapp.g.SuperAppWidgetMiniappsItem
import com.vk.superapp.g.SuperAppWidgetPromoItem
import com.vk.superapp.g.SuperAppWidgetSportsItem
import com.vk.superapp.g.SuperAppWidgetVkPayItem
import com.vk.superapp.g.SuperAppWidgetWeatherItem
import com.vk.superapp.holders.AnimatedHolder
import com.vk.superapp.holders.SuperAppClickListener
import com.vk.superapp.holders.SuperAppMenuHolder
import com.vk.superapp.holders.SuperAppWidgetBirthdayHolder
import com.vk.superapp.holders.SuperAppWidgetGreetingHolder
import com.vk.superapp.holders.SuperAppWidgetHolidayHolder
import com.vk.superapp.holders.SuperAppWidgetInformerHolder
import com.vk.superapp.holders.SuperAppWidgetMiniappsHolder
import com.vk.superapp.holders.SuperAppWidgetPromoHolder
import com.vk.superapp.holders.SuperAppWidgetSportsHolder
import com.vk.superapp.holders.SuperAppWidgetVkPayHolder
import com.vk.superapp.holders.SuperAppWidgetWeatherHolder

internal class SuperAppAdapter(
    private val clickListener: SuperAppClickListener,
    private val storage: SuperAppStorage
) : BaseItemAdapter<RecyclerItem>(false) {

    /**
     * A viewType with no branch throws IllegalStateException, so each new item type needs a case
     * here. The birthday holder gets neither the listener nor the storage.
     */
    override fun createViewHolder(view: View, viewType: Int): BaseItemHolder<out SuperAppItems> =
        when (viewType) {
            SuperAppMenuItem.type -> SuperAppMenuHolder(view, clickListener)
            SuperAppWidgetPromoItem.type -> SuperAppWidgetPromoHolder(
                view,
                clickListener
            )
            SuperAppWidgetWeatherItem.type -> SuperAppWidgetWeatherHolder(
                view,
                clickListener
            )
            SuperAppWidgetMiniappsItem.type -> SuperAppWidgetMiniappsHolder(
                view,
                clickListener
            )
            SuperAppWidgetGreetingItem.type -> SuperAppWidgetGreetingHolder(view, storage)
            SuperAppWidgetSportsItem.type -> SuperAppWidgetSportsHolder(
                view,
                clickListener
            )
            SuperAppWidgetBirthdayItem.type -> SuperAppWidgetBirthdayHolder(view)
            SuperAppWidgetHolidayItem.type -> SuperAppWidgetHolidayHolder(view, clickListener)
            SuperAppWidgetVkPayItem.type -> SuperAppWidgetVkPayHolder(view, clickListener)
            SuperAppWidgetInformerItem.type -> SuperAppWidgetInformerHolder(view, clickListener)
            else -> throw IllegalStateException("Unsupported viewType = $viewType")
        }

    /**
     * Animations are cancelled before the base detach runs, so a holder leaving the window has
     * none still running.
     */
    override fun onViewDetachedFromWindow(holder: BaseItemHolder<RecyclerItem>) {
        (holder as? AnimatedHolder)?.let { it.cancelAnimations() }
        super.onViewDetachedFromWindow(holder)
    }

    fun expandMenu(list: List<RecyclerItem>) {
        // The show-more entry is found by its menu id, not by its position.
        val showMoreIndex = indexOfFirst {
            it is SuperAppMenuItem && it.menu.itemId == R.id.vk_action_sheet_item_show_more
        }
        // With no show-more entry, for example after an earlier expansion, the call does nothing,
        // so a second call is a no-op.
        if (showMoreIndex < 0) return
        removeItemAt(showMoreIndex)
        // The new entries take the removed entry's slot: show-more at index 6 replaced by four
        // entries fills indexes 6 to 9.
        insertItems(showMoreIndex, list)
        // Rebinds the menu block from its first entry for menuItemCount rows, counted after the
        // insert. With menu rows 3 to 6 and four new menu entries, that is 7 rows from index 3.
        notifyItemRangeChanged(indexOfFirst { it is SuperAppMenuItem }, menuItemCount)
    }

    /**
     * Counts every menu entry among the items, recomputed on each read.
     */
    val menuItemCount: Int
        get() = items.count { it is SuperAppMenuItem }

    fun stopAnimations() {
        // Only children attached to the RecyclerView are visited; holders already detached went
        // through onViewDetachedFromWindow.
        for (index in 0 until recyclerView.childCount) {
            val holder = RecyclerViewExt.viewHolderAt(recyclerView, index)
            (holder as? AnimatedHolder)?.cancelAnimations()
        }
    }
}
