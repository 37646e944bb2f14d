/*
 * Rx error consumer that forwards each Throwable to the captured StoryChooseReceiversActivity's
 * onLoadError, together with the notify flag fixed when the consumer was built.
 */
package com.vk.stories;

import io.reactivex.functions.Consumer;

public final class ReceiversErrorFlagConsumer implements Consumer {
    private final StoryChooseReceiversActivity activity;
    private final boolean notify;

    public ReceiversErrorFlagConsumer(StoryChooseReceiversActivity activity, boolean notify) {
        this.activity = activity;
        this.notify = notify;
    }

    public final void accept(Object obj) {
        this.activity.onLoadError(this.notify, (Throwable) obj);
    }
}
