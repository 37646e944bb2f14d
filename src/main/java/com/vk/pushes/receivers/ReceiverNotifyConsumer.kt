package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

/**
 * Consumer that notifies the user on success.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class ReceiverNotifyConsumer(
        private val context: Context,
        private val intent: Intent
) : Consumer<Boolean> {

    /**
     * The boolean result is ignored; the user is notified with the flag always true.
     */
    override fun accept(t: Boolean) {
        // Notify user
        NotificationActionsReceiver.notifyUser(context, intent, true)
    }
}
