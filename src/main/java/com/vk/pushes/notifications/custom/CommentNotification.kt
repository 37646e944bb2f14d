/*
 * Builds a comment push with reply and like actions. CommentPayload reads the owner, item and
 * reply ids and the type from the push data once. The two private builders turn these into intents
 * from createIntent, wrapped by createPendingIntent. buildActions picks the phone's buttons by OS
 * version, while extendNotification always gives the wearable both buttons and the background
 * image.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.core.util.OsUtil
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

class CommentNotification(context: Context, payload: CommentPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class CommentPayload(data: Map<String, String>) : UrlNotification.BasePayload(data) {
        val ownerId: Int?
        val itemId: Int?
        val replyId: Int?
        val type: String?

        init {
            // Parsed once and shared by all four fields, so the vals can be set from a single
            // parsed object.
            val json = SimpleNotification.Payload.parse(data)
            ownerId = json.optInt("owner_id")
            itemId = json.optInt("item_id")
            replyId = json.optInt("reply_id")
            type = json.optString("type")
        }
    }

    private val payload = payload

    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
            this(context, CommentPayload(data), profile, group, logo)

    private fun buildReplyAction(): NotificationCompat.Action {
        // The typed reply text comes back with the intent under the "message" key, so the
        // "comment_send" handler must read it by that key.
        val remoteInput = androidx.core.app.RemoteInput.Builder("message")
                .setLabel(context.getString(R.string.push_reply_hint)).build()

        // The reply intent carries the owner, item and reply ids plus the type and url. The
        // receiver then has both the item and the comment being answered, which is more than the
        // like intent sends.
        val intent = createIntent("comment_send")
        intent.putExtra("owner_id", payload.ownerId)
        intent.putExtra("item_id", payload.itemId)
        intent.putExtra("reply_id", payload.replyId)
        intent.putExtra("type", payload.type)
        intent.putExtra("url", payload.url)

        // Inline display with no activity launch lets a wearable send the reply from the
        // notification itself.
        val wearableExtender = NotificationCompat.Action.WearableExtender()
                .setHintLaunchesActivity(false)
                .setHintDisplayActionInline(true)

        return NotificationCompat.Action.Builder(R.drawable.ic_reply_24, context.getString(R.string.push_reply_hint), createPendingIntent(intent))
                .addRemoteInput(remoteInput)
                .extend(wearableExtender)
                .build()
    }

    private fun buildLikeAction(): NotificationCompat.Action {
        val intent = createIntent("like")
        intent.putExtra("owner_id", payload.ownerId)
        // The liked item is the comment itself
        intent.putExtra("item_id", payload.replyId)
        intent.putExtra("type", payload.type)

        val wearableExtender = NotificationCompat.Action.WearableExtender()
                .setHintLaunchesActivity(false)

        return NotificationCompat.Action.Builder(R.drawable.ic_like_24, context.getString(R.string.like), createPendingIntent(intent))
                .extend(wearableExtender)
                .build()
    }

    override fun buildActions(): Collection<NotificationCompat.Action> {
        // The reply button with text input is offered only when OsUtil.isAtLeastN() holds.
        // Otherwise the list holds just the like button.
        return if (OsUtil.isAtLeastN()) {
            listOf(buildReplyAction(), buildLikeAction())
        } else {
            listOf(buildLikeAction())
        }
    }

    override fun extendNotification(extender: NotificationCompat.WearableExtender) {
        // If background() returns null, no background is set and only the actions are added.
        background()?.let { extender.setBackground(it) }
        // The wearable always gets both actions, because this path skips the isAtLeastN check used
        // in buildActions.
        extender.addActions(listOf(
                buildReplyAction(),
                buildLikeAction()
        ))
    }

    companion object

}
