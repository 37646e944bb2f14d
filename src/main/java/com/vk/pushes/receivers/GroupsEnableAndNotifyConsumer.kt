package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import com.dalsaza.lite.data.Groups
import io.reactivex.functions.Consumer

/**
 * Consumer that reloads groups and then notifies the user.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class GroupsEnableAndNotifyConsumer(
    private val context: Context,
    private val intent: Intent
) : Consumer<Boolean> {

    /**
     * Groups reload before the notification so the user sees updated state; the boolean is
     * ignored.
     */
    override fun accept(t: Boolean) {
        // Reload groups
        Groups.reload(true)
        // Notify user
        NotificationActionsReceiver.notifyUser(context, intent, true)
    }
}
