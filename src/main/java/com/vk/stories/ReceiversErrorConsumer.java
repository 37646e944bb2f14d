/*
 * Stateless error consumer that passes each received Throwable to L.e; the private constructor
 * makes INSTANCE the only instance.
 */
package com.vk.stories;

import com.vk.log.L;

import io.reactivex.functions.Consumer;

public final class ReceiversErrorConsumer implements Consumer {
    public static final ReceiversErrorConsumer INSTANCE = new ReceiversErrorConsumer();

    private ReceiversErrorConsumer() {
    }

    public final void accept(Object obj) {
        L.e((Throwable) obj);
    }
}
