package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

/**
 * Consumer that processes the intent on success.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class ReceiverRetryConsumerF(
        private val context: Context,
        private val intent: Intent
) : Consumer<Boolean> {

    /**
     * The boolean result is ignored; any success emission processes the stored intent.
     */
    override fun accept(t: Boolean) {
        // Process intent
        NotificationActionsReceiver.processIntent(context, intent)
    }
}
