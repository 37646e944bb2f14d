/*
 * Builds a friend-request push with accept and decline buttons for the requesting user. The
 * payload reads "user_id" once. buildActions makes two separate intents, "friend_accept" and
 * "friend_decline", each carrying that id and wrapped by createPendingIntent.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

class FriendRequestNotification(context: Context, payload: FriendRequestPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class FriendRequestPayload(data: Map<String, String>) : UrlNotification.BasePayload(data) {
        val userId: Int? = SimpleNotification.Payload.parse(data).optInt("user_id")
    }

    private val payload = payload

    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
            this(context, FriendRequestPayload(data), profile, group, logo)

    override fun buildActions(): Collection<NotificationCompat.Action> {
        // Each button gets its own intent, so the two action strings stay apart. The returned list
        // has accept first, then decline.
        val intent1 = createIntent("friend_accept")
        intent1.putExtra("user_id", payload.userId)

        val acceptAction = NotificationCompat.Action.Builder(R.drawable.ic_done_24, context.getString(R.string.add), createPendingIntent(intent1)).build()

        val intent2 = createIntent("friend_decline")
        intent2.putExtra("user_id", payload.userId)

        val declineAction = NotificationCompat.Action.Builder(R.drawable.ic_close_24, context.getString(R.string.reject), createPendingIntent(intent2)).build()

        return listOf(acceptAction, declineAction)
    }

    companion object

}
