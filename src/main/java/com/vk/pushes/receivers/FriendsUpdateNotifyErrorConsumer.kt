package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

/**
 * Error consumer.
 * Passes the error to the receiver's error handling.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class FriendsUpdateNotifyErrorConsumer(
    private val context: Context,
    private val intent: Intent
) : Consumer<Throwable> {

    /**
     * Errors go to the receiver's handler along with the intent that caused them.
     */
    override fun accept(t: Throwable) {
        // Handle error
        NotificationActionsReceiver.handleError(context, intent, t)
    }
}
