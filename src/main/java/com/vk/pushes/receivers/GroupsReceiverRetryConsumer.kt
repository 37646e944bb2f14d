package com.vk.pushes.receivers

import io.reactivex.functions.Consumer

/**
 * Consumer that refreshes the receiver on success.
 */
internal class GroupsReceiverRetryConsumer private constructor() : Consumer<Boolean> {

    /**
     * The boolean result is ignored; any success emission refreshes the receiver.
     */
    override fun accept(t: Boolean) {
        // Refresh
        NotificationActionsReceiver.refresh()
    }

    /**
     * Stateless, so one shared instance serves every subscription.
     */
    companion object {

        /**
         * Shared instance.
         */
        val instance = GroupsReceiverRetryConsumer()
    }
}
