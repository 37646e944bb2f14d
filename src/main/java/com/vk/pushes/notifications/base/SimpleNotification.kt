package com.vk.pushes.notifications.base

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.dalsaza.lite.R
import com.vk.pushes.NotificationChannelsController
import com.vk.pushes.receivers.NotificationActionsReceiver
import org.json.JSONObject
import java.io.File

/**
 * A push shown as it came: its title and text, the avatar (smallIcon), the big picture (largeIcon,
 * or the picture file on newer systems), its actions and the screen it opens.
 */
open class SimpleNotification(
    val context: Context,
    private val payload: Payload,
    private val smallIcon: Bitmap?,
    private val largeIcon: Bitmap?,
    private val picture: File?
) : BaseNotification() {

    /** A push's data; its "context" entry holds the type's own fields as JSON. */
    open class Payload(val data: Map<String, String>) {
        fun getString(key: String) = data[key]

        companion object {
            fun parse(data: Map<String, String>) = data["context"]?.let { JSONObject(it) } ?: JSONObject()
        }
    }

    override val channelId get() = NotificationChannelsController.channelIdOrDefault(payload.data["channel_id"])
    override val notificationId = nextId()
    override val tag: String? = null

    /** Names this notification to its actions, which cancel it when done. */
    protected val notificationKey get() = "$tag/$notificationId"

    /** What a tap opens; nothing by default. */
    protected open val contentIntent: PendingIntent? get() = null

    protected open fun buildActions(): Collection<NotificationCompat.Action> = emptyList()

    protected open fun extendNotification(extender: NotificationCompat.WearableExtender) {}

    /** The big picture, where the push has one. */
    protected fun background(): Bitmap? = largeIcon ?: picture?.let { BitmapFactory.decodeFile(it.path) }

    /** An action of this notification, which NotificationActionsReceiver takes. */
    protected fun createIntent(action: String): Intent = Intent(context, NotificationActionsReceiver::class.java)
        .setAction(action).putExtra("notification_id", notificationId).putExtra("notification_tag", tag)

    protected fun createPendingIntent(intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(context, nextId(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    override fun createNotification(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(payload.data["title"])
            .setContentText(payload.data["body"])
            .setLargeIcon(smallIcon)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
        background()?.let { builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        buildActions().forEach { builder.addAction(it) }
        val extender = NotificationCompat.WearableExtender()
        extendNotification(extender)
        return builder.extend(extender).build()
    }
}
