/*
 * Listens for sync-queue events carrying the current account's VK Pay balance and turns each one
 * into a refreshed VK Pay widget item. subscribe keeps the cancellation handle that unsubscribe
 * later cancels. Every event posts a WidgetUpdateTask to the main thread. That task writes the
 * balance into the cached menu, saves the menu and hands the new item to the callback.
 */
package com.vk.superapp.utils

import b.h.u.VkQueueSyncManager
import b.h.u.b.VkPayBalanceQueueEvent
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.ThreadUtils
import com.vk.dto.menu.SuperAppMenuResponse
import com.vk.dto.menu.widgets.SuperAppWidget
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.vk.menu.MenuCache
import com.vk.queue.sync.CancellationSignal
import com.vk.superapp.g.SuperAppWidgetVkPayItem
import com.dalsaza.lite.auth.VKAccountManager

class VkPayWidgetUpdateSubscriber {

    interface ItemCallback {
        fun onItemReady(item: RecyclerItem)
    }

    private var subscription: CancellationSignal? = null

    fun unsubscribe() {
        VkQueueSyncManager.dispatch(TAG)
        subscription?.cancel()
        subscription = null
    }

    fun subscribe(list: List<SuperAppWidget>, callback: ItemCallback) {
        // Only one subscription is kept at a time, so an existing one is torn down before
        // re-subscribing to avoid handling each event twice.
        if (subscription != null) {
            unsubscribe()
        }
        subscription = VkQueueSyncManager.subscribe(
            runnable = VkPayBalanceQueueEvent(VKAccountManager.getCurrent().uid),
            tag = TAG,
            onNext = { info: VkPayBalanceQueueEvent.Info -> postUpdate(list, callback, info.balance) })
    }

    /**
     * The parameter named timestamp receives info.balance and becomes the widget's balance value.
     */
    private fun postUpdate(list: List<SuperAppWidget>, callback: ItemCallback, timestamp: Long) {
        ThreadUtils.postOnMainThread(WidgetUpdateTask(list, timestamp, callback))
    }

    private class WidgetUpdateTask(
        private val list: List<SuperAppWidget>,
        private val timestamp: Long,
        private val callback: ItemCallback
    ) : Runnable {

        override fun run() {
            // Returns without doing anything when the list holds no VK Pay widget.
            val widget = list.firstOrNull { it is SuperAppWidgetVkPay } ?: return
            widget as SuperAppWidgetVkPay
            // Skips work when the list's balance already equals the new value (for example 500 and
            // 500), while a null balance always leads to a rebuild.
            if (widget.balance == null || timestamp != widget.balance) {
                val item = SuperAppWidgetVkPayItem(
                    SuperAppWidgetVkPay(widget.uid, widget.type, widget.state, widget.currency, timestamp)
                )
                // Without a cached menu, nothing is saved and the callback is never called.
                val response: SuperAppMenuResponse = MenuCache.instance.cachedMenu() ?: return
                // Update the cached menu's VK Pay widget too, then hand out the new item
                response.widgets.firstOrNull { it is SuperAppWidgetVkPay }?.let { widget ->
                    (widget as SuperAppWidgetVkPay).updateBalance(timestamp)
                    MenuCache.instance.saveMenu(response)
                    // The callback fires only when the cached menu also contains a VK Pay widget.
                    callback.onItemReady(item)
                }
            }
        }

    }

    companion object {
        private const val TAG = "super_vk_pay_widget_tag"
    }
}
