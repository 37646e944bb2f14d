/*
 * Rebuilds or removes a peer's business notify notification from its cached model.
 * dismissNotification clears the cache entry and cancels the peer's notification.
 * updateNotification drops cached pushes up to a given message id, stores the trimmed model and
 * shows a fresh notification. On API 24+ every cancel is followed by a group check, run at once
 * and again 100 ms later on the main looper, that cancels the notification with id 3 once at most
 * one business notify notification is still active.
 */
package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import com.vk.core.extensions.blockingGetOrNull
import com.vk.core.util.OsUtil
import com.vk.imageloader.VKImageLoader
import com.vk.pushes.cache.BusinessNotifyNotificationCache
import com.vk.pushes.dto.BusinessNotifyNotificationInfo
import com.vk.pushes.notifications.im.BusinessNotifyNotification
import com.vk.pushes.notifications.im.MessageNotification

object BusinessNotifyNotificationHelper {

    /**
     * Bound to the main looper, so delayed group checks run on the main thread whatever thread
     * scheduled them.
     */
    private val handler = Handler(Looper.getMainLooper())
    private const val BUSINESS_NOTIFY_GROUP = "business_notify_group"

    /**
     * Cancels the peer's business notify notification and rechecks the group on API 24+
     */
    private fun showNotification(context: Context, chatId: Int) {
        NotificationHelper.cancelNotification(context, BusinessNotifyNotification.peerTag(chatId))
        // Group checks read activeNotifications, which needs API 24, so older versions only
        // cancel.
        if (OsUtil.isAtLeastN()) {
            scheduleGroupCheck(context)
        }
    }

    /**
     * If at most one business notify notification is left in the group, cancels the notification with id 3
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun dismissSummaryIfSingle(context: Context) {
        // A count of 0 also qualifies, and countGroupNotifications returns 0 on any failure, so an
        // error cancels id 3 too.
        if (countActiveGroupNotifications(context) <= 1) {
            NotificationHelper.cancelNotificationById(context, 3)
        }
    }

    /**
     * Counts active notifications in the business notify group; 0 on failure
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun countGroupNotifications(manager: NotificationManager): Int {
        return try {
            // A null array is treated like an empty one; any exception while reading is swallowed
            // and reported as 0.
            val active = manager.activeNotifications ?: return 0
            var count = 0
            for (sbn in active) {
                if (sbn.notification.group == BUSINESS_NOTIFY_GROUP) {
                    count++
                }
            }
            count
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Checks the group now and once more after a short delay
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun scheduleGroupCheck(context: Context) {
        // Immediate check first
        dismissSummaryIfSingle(context)

        // The first check can run before the cancel just issued shows up in activeNotifications,
        // so the runnable repeats it 100 ms later.
        handler.postDelayed(DelayedGroupCheck(context), 100)
    }

    /**
     * Delayed re-check of the group
     */
    private class DelayedGroupCheck(private val context: Context) : Runnable {
        /**
         * Holds the Context until it runs.
         */
        override fun run() {
            dismissSummaryIfSingle(context)
        }
    }

    fun dismissNotification(context: Context, peerId: Int) {
        BusinessNotifyNotificationCache.clear(peerId)
        showNotification(context, peerId)
    }

    fun updateNotification(
        context: Context,
        peerId: Int,
        excludeMessageId: Int
    ) {
        // Blocks the calling thread on the cache; a missing entry, null result, null container or
        // null list all return without changes.
        var model = BusinessNotifyNotificationCache.get(peerId)?.blockingGetOrNull() ?: return
        val container = model.container ?: return
        val list = model.notifications?.sortedBy { it.id } ?: return

        if (list.isEmpty()) {
            return
        }

        // Null ids sort first and never match. Example with ids 5, 7, 9: excludeMessageId 7 gives
        // index 1 and keeps [9]; 9 leaves nothing and dismisses; 3 gives -1 and changes nothing.
        val lastMsgIndex = list.indexOfLast { it.id != null && it.id <= excludeMessageId }
        if (lastMsgIndex < 0) return

        val newList = list.subList(lastMsgIndex + 1, list.size)
        if(newList.isEmpty()){
            dismissNotification(context, peerId)
            return
        }

        val lastMsg = newList.last()

        // The rebuilt container previews the newest remaining push; its tag and id fall back to 0
        // when that push has no id.
        val newContainer = BusinessNotifyNotification.BusinessNotifyNotificationContainer(
            container.title,
            lastMsg.message,
            container.subtitle,
            MessageNotification.messageTag(peerId, lastMsg.id ?: 0),
            false,
            lastMsg.sender,
            peerId,
            lastMsg.id ?: 0,
            false,
            container.extraData
        ).also {
            it.setUpdate(true)
        }


        // model.text is kept in the cache and also serves as the source of the logo image below.
        model = BusinessNotifyNotificationInfo(newContainer, model.text, newList)
        BusinessNotifyNotificationCache.put(peerId, model)

        // Blocking load; the notification gets a null logo if it fails.
        val bmpLogo = VKImageLoader.getNotificationImage(model.text).blockingGetOrNull()

        val notification = BusinessNotifyNotification(
            context = context, item = newContainer, avatar = bmpLogo, pushes = newList
        )

        notification.show(context)

    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun countActiveGroupNotifications(context: Context): Int {
        return countGroupNotifications(NotificationHelper.notificationManager(context))
    }
}
