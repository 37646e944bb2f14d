/*
 * Turns a push data map into a notification that opens PushOpenActivity with the message's title,
 * text, button and url. The secondary constructor wraps the raw map in ShowMessagePayload, which
 * reads those four fields once when it is constructed. SimpleNotification receives the same
 * payload along with the icons and picture. The content intent is built the first time
 * contentIntent is read and is reused after that.
 */
package com.vk.pushes.notifications

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.PushOpenActivity
import com.vk.pushes.notifications.base.BaseNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

internal class ShowMessageNotification(
        context: Context,
        private val payload: ShowMessagePayload,
        smallIcon: Bitmap?,
        largeIcon: Bitmap?,
        picture: File?
) : SimpleNotification(
        context = context,
        payload = payload,
        smallIcon = smallIcon,
        largeIcon = largeIcon,
        picture = picture
) {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so contentIntent should only be read from one
     * thread; the PendingIntent is created once per notification.
     */
    private val contentIntentLazy = lazy(LazyThreadSafetyMode.NONE) {
        PushOpenActivity.IntentBuilder.build(
                context = context,
                notificationKey = notificationKey,
                sourceType = "open_notification",
                type = payload.getString("type"),
                stat = payload.getString("stat"),
                trackInteraction = payload.getString("need_track_interaction")
        ).apply {
            // Android ignores extras when it matches PendingIntents, so the action taken from
            // nextId() is what keeps FLAG_UPDATE_CURRENT from overwriting another notification's
            // extras with these.
            action = BaseNotification.nextId().toString()
            putExtra("title", payload.title)
            putExtra("text", payload.message)
            putExtra("button", payload.button)
            putExtra("url", payload.url)
        }.let {
            PendingIntent.getActivity(context, BaseNotification.nextId(), it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override val contentIntent: PendingIntent?
        get() = contentIntentLazy.value

    constructor(
            context: Context,
            data: Map<String, String>,
            smallIcon: Bitmap?,
            largeIcon: Bitmap?,
            picture: File?
    ) : this(
            context = context,
            payload = ShowMessagePayload(data),
            smallIcon = smallIcon,
            largeIcon = largeIcon,
            picture = picture
    )

    internal class ShowMessagePayload(data: Map<String, String>) : SimpleNotification.Payload(data) {
        val title: String
        val message: String
        val button: String
        val url: String

        init {
            // All four fields come from the result of parse(data), not from the map's keys
            // directly.
            val json = SimpleNotification.Payload.parse(data)
            title = json.optString("title")
            message = json.optString("message")
            button = json.optString("button")
            url = json.optString("url")
        }
    }
}
