/*
 * Reports super app screen analytics. startTracking attaches a viewed-time checker and an
 * ItemTracker to a RecyclerView, and pause and resume then drive the checker. ItemTracker is
 * seeded with the screen's items through setItems and measures the visible share of each attached
 * item. On a click it sends an event carrying grouped menu, VK Pay, recommended and widget state,
 * together with the clicked action and position. The companion maps widget items to fixed
 * statistic ids, shared by the click report and the viewed-item callback.
 */
package com.vk.superapp

import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.ui.tracking.events.UiItemClicked
import com.vk.core.ui.tracking.events.UiItemViewed
import com.vk.core.ui.tracking.events.time.RecyclerItemVisibilityUtils
import com.vk.core.ui.tracking.events.time.recycler.UiViewedTimeChecker
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStat.EventItem
import com.vk.stat.scheme.SchemeStat.EventScreen
import com.vk.stat.scheme.SchemeStat.SuperappMenuItem
import com.vk.stat.scheme.SchemeStat.TypeClick
import com.vk.stat.scheme.SchemeStat.TypeSuperappScreenItem
import com.vk.stat.scheme.SchemeStat.TypeSuperappWidgetItem
import com.vk.stat.scheme.SchemeStatRecommendedItem
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppStatItem as SuperAppMenuItems
import com.vk.superapp.g.SuperAppWidgetPromoItem as SuperAppRecommendedItems
import com.vk.superapp.g.SuperAppFlagItem as SuperAppVkPayItems
import com.vk.superapp.g.SuperAppWidgetBirthdayItem
import com.vk.superapp.g.SuperAppWidgetGreetingItem
import com.vk.superapp.g.SuperAppWidgetHolidayItem
import com.vk.superapp.g.SuperAppWidgetInformerItem
import com.vk.superapp.g.SuperAppWidgetItem as SuperAppWidgetItems
import com.vk.superapp.g.SuperAppWidgetMiniappsItem
import com.vk.superapp.g.SuperAppWidgetSportsItem
import com.vk.superapp.g.SuperAppWidgetWeatherItem

class SuperAppAnalytics {
    /**
     * События просмотра и клика на суперапп
     */
    private val eventScreen = EventScreen.MENU
    /**
     * Stays null until startTracking runs, and each call replaces it with a fresh tracker that has
     * no items set.
     */
    var itemTracker: ItemTracker? = null
        private set
    private var viewedTimeChecker: UiViewedTimeChecker? = null

    /**
     * Before startTracking, pause and resume are no-ops because the checker is still null.
     */
    fun pause() = viewedTimeChecker?.pause()

    fun startTracking(
        recyclerView: RecyclerView,
        visibilityThreshold: Int
    ) {
        // Each call builds a new checker and tracker, so items given to an earlier tracker through
        // setItems are not carried over.
        viewedTimeChecker = UiViewedTimeChecker(recyclerView, ViewedWidgetChecker())
        itemTracker = ItemTracker(recyclerView, visibilityThreshold)
    }

    fun resume() = viewedTimeChecker?.resume()

    class ItemTracker(
        private val recycler: RecyclerView,
        private val visibilityThreshold: Int
    ) {
        // Keys are the items passed to setItems. A value stays null until buildScreenItem sees the
        // item attached, and it is kept across later calls because only setItems clears the map.
        private val itemVisibility = HashMap<SuperAppItems, Int?>()
        // These three fields hold the arguments of the latest setActionInfo call and are read by
        // buildScreenItem.
        private var action: TypeSuperappScreenItem.Action? = null
        private var position: Int? = null
        private var sectionIndex: Int? = null

        fun trackItemClick(item: SuperAppItems, position: Int) {
            // Clicks carry no section index, so that field is sent as null.
            setActionInfo(item, position, null)

            val clickItem = TypeClick(
                buildEventItem(),
                type = TypeClick.Type.TYPE_SUPERAPP_SCREEN_ITEM,
                type_superapp_screen_item = buildScreenItem()
            )

            UiItemClicked.create(buildEventScreen(), clickItem)
                .send()
        }

        fun setActionInfo(item: SuperAppItems, position: Int?, sectionIndex: Int?) {
            // The first matching check decides the action, and any item matching none throws
            // IllegalArgumentException.
            this.action = when (item) {
                is SuperAppWidgetItems -> TypeSuperappScreenItem.Action.WIDGET
                is SuperAppVkPayItems -> TypeSuperappScreenItem.Action.VK_PAY
                is SuperAppRecommendedItems -> TypeSuperappScreenItem.Action.RECOMMENDED
                is SuperAppMenuItems -> TypeSuperappScreenItem.Action.MENU
                else -> throw IllegalArgumentException("unknown type $item")
            }

            this.position = position
            this.sectionIndex = sectionIndex
        }

        fun setItems(items: ArrayList<SuperAppItems>) {
            // Replaces the tracked set entirely, and every item starts with no measured
            // visibility.
            itemVisibility.clear()
            items.forEach { itemVisibility.put(it, null) }
        }

        fun buildScreenItem(): TypeSuperappScreenItem {
            // Only attached children are measured; items scrolled out keep their previous value or
            // null.
            for (index in 0 until recycler.childCount) {
                val view = recycler.getChildAt(index)
                val holder = recycler.findContainingViewHolder(view) ?: continue

                // Items not passed to setItems are skipped, so they never get a measured value.
                val item = (holder as? BaseItemHolder<*>)?.item as SuperAppItems?
                if (item != null && item in itemVisibility) {
                    // The percentage is computed with the visibilityThreshold given to the
                    // constructor.
                    itemVisibility[item] = RecyclerItemVisibilityUtils.visiblePercent(
                        recycler,
                        holder.itemView,
                        visibilityThreshold
                    )
                }
            }

            val menu = arrayListOf<SuperappMenuItem>()
            // Stays NO_SECTION when no VK Pay item is tracked. With several, the last one in map
            // iteration order decides.
            var vkpay = TypeSuperappScreenItem.VkPay.NO_SECTION
            val recommended = arrayListOf<SchemeStatRecommendedItem>()
            val widgets = arrayListOf<TypeSuperappWidgetItem>()

            // HashMap iteration order is unspecified, so the order of each list does not follow
            // the order given to setItems.
            itemVisibility.forEach { entry ->
                val (item, percentage) = entry
                when (item) {
                    is SuperAppWidgetItems -> {
                        val stat = SchemeStat(item.subtitle, percentage)
                        val widgetItem = TypeSuperappWidgetItem(item.widgetTypeId(), stat)
                        widgets.add(widgetItem)
                    }
                    is SuperAppVkPayItems -> {
                        vkpay = if (item.hasBalance) {
                            TypeSuperappScreenItem.VkPay.SECTION_BALANCE
                        } else {
                            TypeSuperappScreenItem.VkPay.SECTION
                        }
                    }
                    is SuperAppRecommendedItems -> {
                        // Adds one entry per app, each sharing the item's trackCode and
                        // visibility; a block of three apps at 40 percent adds three entries at
                        // 40.
                        item.apps.forEach { app ->
                            recommended.add(SchemeStatRecommendedItem(app.id, SchemeStat(item.trackCode, percentage)))
                        }
                    }
                    is SuperAppMenuItems -> {
                        // Menu items without an itemId are left out of the report.
                        item.itemId?.let { id ->
                            menu += SuperappMenuItem(id, SchemeStat(null, percentage))
                        }
                    }
                    else -> throw IllegalArgumentException("unknown type $entry")
                }
            }

            // action, position and sectionIndex come from the most recent setActionInfo call, or
            // are null if there was none.
            return TypeSuperappScreenItem(
                menu,
                vkpay,
                recommended,
                widgets,
                action,
                position,
                sectionIndex
            )
        }
    }

    companion object {
        private fun buildEventItem() = EventItem(EventItem.Type.SUPERAPP_WIDGET)

        /**
         * Miniapp widgets report GAMES or MINIAPPS depending on data.isGames. A widget kind with
         * no branch fails with IllegalStateException through error.
         */
        private fun SuperAppWidgetItems.widgetTypeId() = when (this) {
            is SuperAppWidgetGreetingItem -> TypeSuperappWidgetItem.Id.GREETING
            is SuperAppWidgetMiniappsItem -> if (this.data.isGames) {
                TypeSuperappWidgetItem.Id.GAMES
            } else {
                TypeSuperappWidgetItem.Id.MINIAPPS
            }
            is SuperAppWidgetSportsItem -> TypeSuperappWidgetItem.Id.SPORT
            is SuperAppWidgetWeatherItem -> TypeSuperappWidgetItem.Id.WEATHER
            is SuperAppWidgetBirthdayItem -> TypeSuperappWidgetItem.Id.BIRTHDAYS
            is SuperAppWidgetHolidayItem -> TypeSuperappWidgetItem.Id.HOLIDAY
            is SuperAppWidgetInformerItem -> TypeSuperappWidgetItem.Id.INFORMER
            else -> error("unknown widget type $this")
        }

        private fun buildEventScreen() = EventScreen.MENU
    }

    private class ViewedWidgetChecker : UiViewedTimeChecker.Callback() {

        override fun getViewedItems(item: Any?): ArrayList<UiItemViewed>? {
            // Non-widget items yield null, so only widgets produce viewed events.
            val itemType = item as? SuperAppWidgetItems ?: return null

            return arrayListOf<UiItemViewed>().apply {
                // Visibility is fixed at 100 here, unlike the measured percentage used in
                // buildScreenItem.
                val stat = SchemeStat(itemType.subtitle, 100)
                val widgetItem = TypeSuperappWidgetItem(itemType.widgetTypeId(), stat)

                add(
                    UiItemViewed.create(
                        buildEventScreen(),
                        buildEventItem(),
                        widgetItem
                    )
                )
            }
        }
    }
}
