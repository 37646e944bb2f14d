package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

/**
 * Error consumer. Passes the error to the receiver's error handling.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class ReceiverErrorConsumer(
    private val context: Context,
    private val intent: Intent
) : Consumer<Throwable> {

    /**
     * Delegates failures so the receiver handles them with the original intent.
     */
    override fun accept(t: Throwable) {
        NotificationActionsReceiver.handleError(context, intent, t)
    }
}
