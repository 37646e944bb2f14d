/*
 * Adds join and decline buttons to a community invitation push. Both buttons are broadcasts to
 * NotificationActionsReceiver that carry the group id and this notification's id and tag. The
 * receiver answers through GroupsJoin or GroupsLeave, chosen by the intent's action.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

/** An invitation to a community: join or decline, as a friend request is answered. */
class GroupInviteNotification(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
    UrlNotification(context, data, profile, group, logo) {

    /**
     * group_id comes from the JSON in the "context" entry. optInt gives 0 when the key or the
     * whole entry is missing, and the receiver then gets 0.
     */
    private val groupId = SimpleNotification.Payload.parse(data).optInt("group_id")

    override fun buildActions(): Collection<NotificationCompat.Action> {
        val join = createIntent("group_accept").putExtra("group_id", groupId)
        val decline = createIntent("group_decline").putExtra("group_id", groupId)
        return listOf(
            NotificationCompat.Action.Builder(R.drawable.ic_done_24, context.getString(R.string.push_action_join), createPendingIntent(join)).build(),
            NotificationCompat.Action.Builder(R.drawable.ic_close_24, context.getString(R.string.reject), createPendingIntent(decline)).build()
        )
    }
}
