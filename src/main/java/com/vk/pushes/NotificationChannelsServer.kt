package com.vk.pushes

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.vk.bridges.AuthBridge
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/** The channel of the server's pushes (those that name no other); released with the account's registration for them. */
@TargetApi(Build.VERSION_CODES.O)
object NotificationChannelsServer {
    private const val CHANNEL_ID = "default"

    fun init() {
        val context = AppContextHolder.context
        val name = context.getString(R.string.default_notification_channel_name)
        NotificationHelper.notificationManager(context).createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
    }

    /** Drops the channel and unregisters the device from the account's pushes; then [functions] run. */
    fun release(uid: String, accessToken: String, functions: () -> Unit) {
        NotificationHelper.notificationManager(AppContextHolder.context).deleteNotificationChannel(CHANNEL_ID)
        PushSubscriber.unregisterAsync(accessToken, AuthBridge.getInstance().secret(), functions)
    }
}
