/*
 * Builds a post push with a single like button. PostPayload reads the owner id, item id and type
 * once from the push data. buildActions packs all three into a "like" intent from createIntent and
 * wraps it with createPendingIntent.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

class PostNotification(context: Context, payload: PostPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class PostPayload(data: Map<String, String>) : UrlNotification.BasePayload(data) {
        val ownerId: Int?
        val itemId: Int?
        val type: String?

        init {
            // Parsed once in init, so the three vals are all set from one parsed object.
            val json = SimpleNotification.Payload.parse(data)
            ownerId = json.optInt("owner_id")
            itemId = json.optInt("item_id")
            type = json.optString("type")
        }
    }

    private val payload = payload

    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
            this(context, PostPayload(data), profile, group, logo)

    override fun buildActions(): Collection<NotificationCompat.Action> {
        val intent = createIntent("like")
        intent.putExtra("owner_id", payload.ownerId)
        // Here item_id is the payload's own item id, while CommentNotification's like sends
        // reply_id under the same key. So the "like" intent always names the thing being liked.
        intent.putExtra("item_id", payload.itemId)
        intent.putExtra("type", payload.type)

        val likeAction = NotificationCompat.Action.Builder(R.drawable.ic_like_24, context.getString(R.string.like), createPendingIntent(intent)).build()
        return listOf(likeAction)
    }

    companion object

}
