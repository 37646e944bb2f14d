package com.vk.pushes

import android.annotation.TargetApi
import android.os.Build
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/** The channels of the app's own notifications: messages being sent, uploads. */
@TargetApi(Build.VERSION_CODES.O)
object NotificationChannelsLocal {
    fun init() {
        val context = AppContextHolder.context
        NotificationChannelsController.createMessageSendChannel(context)
        NotificationChannelsController.createUploadsChannel(context, true)
    }

    fun release() {
        val manager = NotificationHelper.notificationManager(AppContextHolder.context)
        manager.deleteNotificationChannel("sync_msg_send_channel")
        manager.deleteNotificationChannel("uploads_group")
    }
}
