/*
 * Posts and cancels one SubscriptionNotification under its own id.
 */
package com.vk.music.notifications.headset

import android.app.NotificationManager
import android.content.Context
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.music.notifications.SubscriptionNotification

/** The notice that headphones are in, posted and removed again. */
object HeadsetNotificationManager {
    /**
     * Differs from 7001 and 7002, so this notice does not replace the others.
     */
    private const val ID = 7003

    @JvmStatic
    fun show() = AppContextHolder.context.let {
        SubscriptionNotification(it, SubscriptionNotification.Data(it.getString(R.string.music_headset_title), it.getString(R.string.music_headset_text)), ID).show(it)
    }

    /**
     * cancel(ID) removes the notice with a null tag, matching the null tag
     * SubscriptionNotification declares.
     */
    @JvmStatic
    fun hide() = (AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(ID)
}
