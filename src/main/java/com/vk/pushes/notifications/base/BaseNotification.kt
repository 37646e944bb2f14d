/*
 * Posts a notification that subclasses describe through a channel id, a notification id, an
 * optional tag and a builder method. postNotification waits for the channel through
 * NotificationChannelsController.whenChannelReady, and only then builds the notification and posts
 * it. Exceptions thrown within the try block are logged, not rethrown. The companion hands out ids
 * from a shared counter.
 */
package com.vk.pushes.notifications.base

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.vk.core.extensions.StringExt
import com.vk.core.util.Prefs
import com.vk.log.L
import com.vk.pushes.NotificationChannelsController
import com.vk.pushes.j.NotificationHelper

abstract class BaseNotification {

    protected abstract fun createNotification(): Notification
    protected abstract val channelId: String
    protected abstract val notificationId: Int
    protected abstract val tag: String?

    open fun postNotification(manager: NotificationManager) {
        try {
            NotificationChannelsController.whenChannelReady(channelId) {
                val notification = createNotification()
                // A non-empty tag posts under the tag and id pair, so only a notification with
                // that same pair is replaced; otherwise the id alone is the key.
                if (StringExt.isNotEmpty(tag)) manager.notify(tag, notificationId, notification) else manager.notify(notificationId, notification)
            }
        } catch (e: Exception) {
            L.e("Notification notify exception", e)
        }
        // This sits after the try block, so it runs even when posting threw.
        NotificationHelper.onNotificationPosted()
    }

    fun show(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        postNotification(manager)
    }

    companion object {
        /**
         * The counter starts at 0, so the first nextId is 1; incrementAndGet keeps ids unique
         * across threads.
         */
        private val ids = java.util.concurrent.atomic.AtomicInteger()

        val limit: Int
            get() = Prefs.getNotificationLimit()

        /** A fresh id for a notification or a pending intent's request code. */
        fun nextId() = ids.incrementAndGet()
    }

}
