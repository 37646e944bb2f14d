package com.vk.pushes.receivers

import io.reactivex.functions.Consumer

/**
 * Consumer, triggered in error case.
 * Refreshes the receiver.
 */
internal class GroupsErrorConsumer private constructor() : Consumer<Throwable> {

    /**
     * On failure the error itself is discarded and only a refresh is triggered.
     */
    override fun accept(t: Throwable) {
        // Refresh
        NotificationActionsReceiver.refresh()
    }

    /**
     * Stateless, so one shared instance serves all subscriptions.
     */
    companion object {

        /**
         * Instance for error case.
         */
        val instance = GroupsErrorConsumer()
    }
}
