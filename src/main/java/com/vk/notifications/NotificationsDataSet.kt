/*
 * Keeps a newest-first list of notification responses. It drops hidden items on every add path
 * whenever MilkshakeHelper is enabled but does not allow hidden items. insertItem places each item
 * by date. prependNotifications removes stored items whose ids match the incoming batch, then
 * removes stored hidden items, then prepends the batch, so the new copies replace the older ones.
 * Updates and removals find their items by calling isSame on each item's notification.
 */
package com.vk.notifications

import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.dto.notifications.NotificationItem
import com.vk.dto.notifications.NotificationsGetResponse.NotificationsResponseItem
import com.vk.lists.ListDataSet
import org.json.JSONObject

class NotificationsDataSet : ListDataSet<NotificationsResponseItem>(), NotificationsContainer {

    fun insertItem(item: NotificationsResponseItem): Int {
        var index = -1
        if (!shouldFilterHiddenItems() || !item.isHidden) {
            index =
                findIndex { (item.notification?.date ?: 0) >= (it?.notification?.date ?: Int.MAX_VALUE) }
            if (index >= 0) {
                insertItemAt(index, item)
            } else {
                appendItem(item)
                index = size() - 1
            }
        }
        // -1 means the item was filtered out and not stored.
        return index
    }

    fun insertItemAt(index: Int, item: NotificationsResponseItem) {
        if (!shouldFilterHiddenItems() || !item.isHidden) {
            super.addItem(index, item)
        }
    }

    override fun updateNotification(notification: NotificationItem) {
        updateItem(
            { it?.notification?.isSame(notification) ?: false },
            NotificationsResponseItem.fromNotification(notification)
        )
    }

    fun prependNotifications(items: List<NotificationsResponseItem>?) {
        if (items != null) {
            // Drop existing copies of the incoming notifications before prepending them
            var i = items.size - 1
            while (i >= 0) {
                val index =
                    list.indexOfFirst { it?.notification?.id == items[i].notification?.id }
                if (index >= 0 && index < list.size) {
                    removeItemAt(index)
                }
                i--
            }
            // This removes stored hidden items even when filtering is off. Incoming ones still
            // pass through prependItems' filter.
            removeItems { it != null && it.isHidden }
            prependItems(items)
        }
    }

    override fun removeNotification(json: JSONObject?, notification: NotificationItem) {
        removeItems { it?.notification?.isSame(notification) ?: false }
    }

    override fun setItems(items: List<NotificationsResponseItem>?) {
        super.setItems(
            items?.let {
                if (shouldFilterHiddenItems())
                    it.filterNotNull().filter { !it.isHidden }
                else it
            }
        )
    }

    override fun prependItems(items: List<NotificationsResponseItem>?) {
        if (items != null) {
            super.prependItems(
                items.let {
                    if (shouldFilterHiddenItems())
                        it.filterNotNull().filter { !it.isHidden }
                    else it
                }
            )
        }
    }

    override fun addItems(items: List<NotificationsResponseItem>?) {
        if (items != null) {
            super.addItems(
                items.let {
                    if (shouldFilterHiddenItems())
                        it.filterNotNull().filter { !it.isHidden }
                    else it
                }
            )
        }
    }

    /**
     * Both the single-item and list paths use this check.
     */
    private fun shouldFilterHiddenItems(): Boolean {
        return MilkshakeHelper.isEnabled() && !MilkshakeHelper.isHiddenItemsAllowed()
    }

}
