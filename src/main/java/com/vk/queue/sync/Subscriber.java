/*
 * Holds one queue subscription: its key, the event used to parse payloads, an opaque tag, and
 * three optional callbacks. The delivery methods hand an error, a parsed result or completion to
 * the matching callback. A callback that is null is skipped without error. Delivery is marked for
 * worker threads, so callbacks run on the caller's thread.
 */
package com.vk.queue.sync;

import androidx.annotation.WorkerThread;

import b.h.u.b.QueueEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class Subscriber<T> {
    private final String key;

    private final QueueEvent<T> event;

    private final Object tag;

    private final Function0<Unit> onComplete;

    private final Function1<T, Unit> onSuccess;

    private final Function1<Throwable, Unit> onError;

    /**
     * The callbacks are accepted with wildcard types and cast to exact types so they can be
     * stored. They are only invoked with a Throwable or with the parsed result of event.
     */
    public Subscriber(String key, QueueEvent<T> event, Object tag, Function0<Unit> onComplete, Function1<? super T, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
        this.key = key;
        this.event = event;
        this.tag = tag;
        this.onComplete = onComplete;
        this.onSuccess = (Function1<T, Unit>) onSuccess;
        this.onError = (Function1<Throwable, Unit>) onError;
    }


    public final String getKey() {
        return key;
    }

    @WorkerThread
    public final void deliverError(Throwable error) {
        // The field is read into a local before the null check, and a null onError makes the call
        // a no-op.
        Function1<Throwable, Unit> function = onError;

        if (function != null) {
            function.invoke(error);
        }
    }

    @WorkerThread
    public final void deliverResult(JSONObject json) {
        Function1<T, Unit> function = onSuccess;

        if (function != null) {
            // event.parse runs only when onSuccess is set, so without a success callback the JSON
            // is never parsed and parse errors cannot occur.
            function.invoke(event.parse(json));
        }
    }

    public final Object getTag() {
        return tag;
    }

    @WorkerThread
    public final void deliverComplete() {
        // With no onComplete callback, completion is ignored.
        Function0<Unit> function = onComplete;
        if (function != null) {
            function.invoke();
        }
    }
}
