package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import com.vk.core.util.OsUtil
import com.vk.pushes.cache.MessageNotificationCache
import com.vk.pushes.j.MessageNotificationHelper
import kotlin.jvm.internal.Ref

/**
 * Task for notifications updates.
 *
 * @param context        Receiver context.
 * @param intent         Receiver intent.
 * @param isSync         Flag passed on when notifying the user.
 * @param notificationId Id removed from the message notification cache.
 */
internal class NotificationUpdateTask(
    private val context: Context,
    private val intent: Intent,
    private val isSync: Ref.BooleanRef,
    private val notificationId: Int
) : Runnable {

    /**
     * The sync flag is read from the shared ref when the task runs, not when it is built, so later
     * changes are seen.
     */
    override fun run() {
        // Notify user
        NotificationActionsReceiver.notifyUser(context, intent, isSync.element)
        // Remove from cache
        MessageNotificationCache.remove(notificationId)
        // Schedule grouping check on supported OS versions
        if (OsUtil.isAtLeastN()) {
            // Grouping checks are skipped entirely on versions where OsUtil.isRecentVersion is
            // false.
            MessageNotificationHelper.scheduleGroupCheck(context)
        }
    }
}
