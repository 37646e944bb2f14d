/*
 * Builds a "friend found" push with one button that sends a friend-accept request for the user in
 * the push data. FriendFoundPayload reads "user_id" once. buildActions puts it into a
 * "friend_accept" intent from createIntent and wraps it with createPendingIntent.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

class FriendFoundNotification(context: Context, payload: FriendFoundPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class FriendFoundPayload(data: Map<String, String>) : UrlNotification.BasePayload(data) {
        val userId: Int? = SimpleNotification.Payload.parse(data).optInt("user_id")
    }

    private val payload = payload

    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
            this(context, FriendFoundPayload(data), profile, group, logo)

    override fun buildActions(): Collection<NotificationCompat.Action> {
        val intent = createIntent("friend_accept")
        // Same action string and extra key as the accept button in FriendRequestNotification, so
        // both pushes deliver the user id the same way.
        intent.putExtra("user_id", payload.userId)

        // The label is read through context.resources rather than context.getString, which yields
        // the same string.
        val acceptAction = NotificationCompat.Action.Builder(R.drawable.ic_add_friend_24, context.resources.getString(R.string.push_action_add_friend), createPendingIntent(intent)).build()
        return listOf(acceptAction)
    }

    companion object

}
