/*
 * Turns a device-validation push into a notification that opens PushOpenActivity with source type
 * validate_device, a url and a device token. The map constructor builds a ValidateDevicePayload,
 * which the base class also receives. The PendingIntent is created the first time contentIntent is
 * read.
 */
package com.vk.pushes.notifications

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.PushOpenActivity
import com.vk.pushes.notifications.base.BaseNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

internal class ValidateDeviceNotification(
        context: Context,
        private val payload: ValidateDevicePayload,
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
     * Built once on first access without synchronization; later reads return the same
     * PendingIntent.
     */
    private val contentIntentLazy = lazy(LazyThreadSafetyMode.NONE) {
        PushOpenActivity.IntentBuilder.build(
                context = context,
                notificationKey = notificationKey,
                sourceType = "validate_device",
                type = payload.getString("type"),
                stat = payload.getString("stat"),
                trackInteraction = payload.getString("need_track_interaction")
        ).apply {
            // Separate nextId() calls supply the action and the request code. The action keeps
            // this intent apart from others when Android compares intents, because extras are
            // ignored in that comparison.
            action = BaseNotification.nextId().toString()
            putExtra("url", payload.url)
            putExtra("device_token", payload.deviceToken)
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
            payload = ValidateDevicePayload(data),
            smallIcon = smallIcon,
            largeIcon = largeIcon,
            picture = picture
    )

    internal class ValidateDevicePayload(data: Map<String, String>) : SimpleNotification.Payload(data) {
        // url is read straight from the raw map, and a missing key becomes an empty string.
        // deviceToken is read through parse(data) instead.
        val url: String = data["url"].orEmpty()
        val deviceToken: String = SimpleNotification.Payload.parse(data).optString("device_token")
    }
}
