/*
 * Builds a birthday push with one action, which sends a gift to the user named in the push data.
 * The payload reads "user_id" once when it is built. buildActions puts that id into a "gift_send"
 * intent from createIntent and wraps it with createPendingIntent for the button.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

class BirthdayNotification(context: Context, payload: BirthdayPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class BirthdayPayload(data: Map<String, String>) : UrlNotification.BasePayload(data) {
        /**
         * Nullable; whatever parse yields here is put into the gift intent unchanged, with no
         * check.
         */
        val userId: Int? = SimpleNotification.Payload.parse(data).optInt("user_id")
    }

    private val payload = payload

    /**
     * Lets callers pass the raw push map. It is parsed into a BirthdayPayload before the base
     * class gets the payload.
     */
    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
            this(context, BirthdayPayload(data), profile, group, logo)

    override fun buildActions(): Collection<NotificationCompat.Action> {
        val intent = createIntent("gift_send")
        intent.putExtra("user_id", payload.userId)

        val giftAction = NotificationCompat.Action.Builder(R.drawable.ic_add_24, context.getString(R.string.push_action_send_gift), createPendingIntent(intent)).build()
        return listOf(giftAction)
    }

    companion object

}
