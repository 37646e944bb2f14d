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
internal class ReceiverRetryConsumerQ(
        private val context: Context,
        private val intent: Intent
) : Consumer<Boolean> {

    /**
     * Any success emission, true or false, processes the stored intent.
     */
    override fun accept(t: Boolean) {
        // Process intent
        NotificationActionsReceiver.processIntent(context, intent)
    }
}
