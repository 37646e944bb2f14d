package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import com.dalsaza.lite.data.Friends
import io.reactivex.functions.Consumer

/**
 * Consumer for an integer result.
 * Reloads friends and notifies the user.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class FriendsUpdateIntegerConsumer(
    private val context: Context,
    private val intent: Intent
) : Consumer<Int> {

    /**
     * The integer result is never read; any emitted value triggers a friends reload before the
     * user is notified.
     */
    override fun accept(t: Int) {
        // Reload friends
        Friends.reload(true)
        // Notify user
        NotificationActionsReceiver.notifyUser(context, intent, true)
    }
}
