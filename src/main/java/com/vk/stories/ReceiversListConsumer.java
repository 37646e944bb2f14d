/*
 * Rx consumer that casts each emitted item to a List and passes it to the captured activity's
 * onDialogsLoaded callback.
 */
package com.vk.stories;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ReceiversListConsumer implements Consumer {
    private final StoryChooseReceiversActivity activity;

    public ReceiversListConsumer(StoryChooseReceiversActivity activity) {
        this.activity = activity;
    }

    public final void accept(Object obj) {
        this.activity.onDialogsLoaded((List) obj);
    }
}
