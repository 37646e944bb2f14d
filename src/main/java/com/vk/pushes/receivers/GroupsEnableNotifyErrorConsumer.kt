package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

/**
 * Consumer, triggered in error case.
 * Passes the error to the receiver's error handling.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
internal class GroupsEnableNotifyErrorConsumer(
    private val context: Context,
    private val intent: Intent
) : Consumer<Throwable> {

    /**
     * Forwards the failure with the originating context and intent.
     */
    override fun accept(t: Throwable) {
        NotificationActionsReceiver.handleError(context, intent, t)
    }
}
