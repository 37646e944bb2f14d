package com.vk.pushes.receivers

import android.content.Context
import android.content.Intent
import com.vk.common.links.OpenCallback
import com.vk.pushes.j.NotificationHelper

/**
 * Callback for the result of an open action.
 *
 * @param context Receiver context.
 * @param intent  Receiver intent.
 */
class NotificationOpenCallback(
    private val context: Context,
    private val intent: Intent
) : OpenCallback {

    /**
     * Success path: the intent is processed first, then the summary notification is dismissed if
     * only one remains.
     */
    override fun a() {
        // Process intent and update notifications
        NotificationActionsReceiver.processIntent(context, intent)
        // Runs after processing so the remaining notification count reflects the handled intent.
        NotificationHelper.instance.dismissSummaryIfSingle(context)
    }

    /**
     * Failure path hands the same context and intent to the receiver's error handling.
     */
    override fun a(e: Throwable) {
        // Handle error
        NotificationActionsReceiver.handleError(context, intent, e)
    }

    /**
     * Intentionally empty; this callback needs no action here.
     */
    override fun b() {}
}
