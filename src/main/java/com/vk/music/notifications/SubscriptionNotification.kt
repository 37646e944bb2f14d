/*
 * Builds a simple auto-cancelling notification from a title and a text; subclasses and callers
 * choose the id, so several such notices can stand side by side.
 */
package com.vk.music.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.player.PlayerService
import com.vk.pushes.notifications.base.BaseNotification

/** A notice of the music on the player's channel: its title and text. */
open class SubscriptionNotification(private val context: Context, private val data: Data, override val notificationId: Int = ID) : BaseNotification() {
    class Data(val title: String, val text: String)

    /**
     * Posts on the player service's channel, which MusicPlayerHolder.createChannel sets up on
     * Android O and later.
     */
    override val channelId = PlayerService.CHANNEL_ID
    override val tag: String? = null

    override fun createNotification(): Notification = NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(data.title).setContentText(data.text).setAutoCancel(true).build()

    companion object {
        const val ID = 7001
    }
}
