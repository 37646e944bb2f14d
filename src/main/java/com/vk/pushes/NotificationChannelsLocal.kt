/*
 * Creates and deletes the app's local notification channels, which the platform has from Android O
 * on. init makes the message-send and uploads channels through the controller and the two call
 * channels directly. release deletes channels by fixed ids.
 */
package com.vk.pushes

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/** The channels of the app's own notifications: messages being sent, uploads, calls. */
@TargetApi(Build.VERSION_CODES.O)
object NotificationChannelsLocal {
    fun init() {
        val context = AppContextHolder.context
        NotificationChannelsController.createMessageSendChannel(context)
        NotificationChannelsController.createUploadsChannel(context, true)
        val manager = NotificationHelper.notificationManager(context)
        // High importance lets an incoming call sound and pop up. The ongoing call's channel is
        // low, so it stays quiet.
        manager.createNotificationChannel(NotificationChannel("incoming_calls", context.getString(R.string.voip_channel_incoming), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel("ongoing_call", context.getString(R.string.voip_channel_ongoing), NotificationManager.IMPORTANCE_LOW))
    }

    fun release() {
        val manager = NotificationHelper.notificationManager(AppContextHolder.context)
        // Deletes by fixed ids; the last two are the call channels that init creates.
        manager.deleteNotificationChannel("sync_msg_send_channel")
        manager.deleteNotificationChannel("uploads_group")
        manager.deleteNotificationChannel("incoming_calls")
        manager.deleteNotificationChannel("ongoing_call")
    }
}
