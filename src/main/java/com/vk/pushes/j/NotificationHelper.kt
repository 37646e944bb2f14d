package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.pushes.notifications.base.BaseNotification

/** The app's shown notifications: the system's manager, and what is shown, cancelled and kept. */
object NotificationHelper {
    /** The id of the messages' group summary. */
    private const val SUMMARY_ID = 3

    @JvmStatic
    fun notificationManager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Whether the user lets the app show notifications. */
    @JvmStatic
    fun areNotificationsEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Keeps the shown notifications within the limit: the oldest go. */
    fun onNotificationPosted() {
        val manager = notificationManager(AppContextHolder.context)
        val shown = manager.activeNotifications.sortedBy { it.postTime }
        shown.dropLast(BaseNotification.limit).forEach { manager.cancel(it.tag, it.id) }
    }

    /** Cancels the messages' summary once it stands for one notification or none. */
    fun dismissSummaryIfSingle(context: Context) {
        if (OsUtil.isAtLeastN() && MessageNotificationHelper.countActiveGroupNotifications(context) <= 1) {
            cancelNotificationById(context, SUMMARY_ID)
        }
    }

    fun cancelAll(context: Context) = notificationManager(context).cancelAll()

    fun cancelNotificationById(context: Context, id: Int) = notificationManager(context).cancel(id)

    /** Cancels the notification shown under the tag. */
    fun cancelNotification(context: Context, tag: String) = notificationManager(context).cancel(tag, 0)
}
