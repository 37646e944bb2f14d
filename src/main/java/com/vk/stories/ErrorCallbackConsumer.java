/*
 * RxJava consumer that casts each received object to Throwable and hands it, with the captured
 * ApiCallback, to StoriesController.onError.
 */
package com.vk.stories;

import com.vk.api.base.ApiCallback;

import io.reactivex.functions.Consumer;

public final class ErrorCallbackConsumer implements Consumer {
    private final ApiCallback callback;

    public ErrorCallbackConsumer(ApiCallback callback) {
        this.callback = callback;
    }

    public final void accept(Object obj) {
        StoriesController.onError(this.callback, (Throwable) obj);
    }
}
