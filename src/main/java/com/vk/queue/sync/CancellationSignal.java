/*
 * Lets a caller check whether work has been cancelled and request cancellation.
 */
package com.vk.queue.sync;

public interface CancellationSignal {
    boolean isCancelled();

    void cancel();
}
