/*
 * Retries a failed server-time resolution up to a fixed number of times, sleeping longer before
 * each attempt. It re-registers itself as the resolver's callback, so every attempt reports back
 * here. A success is passed on at once, and the final failure is passed on only after the retries
 * are used up.
 */
package com.vk.utils.time.callbacks;

import android.os.SystemClock;

import com.vk.utils.time.ServerClock;
import com.vk.utils.time.ServerTimeResolver;

public final class RetryWrapper implements ServerTimeResolver.Callback {
    private final ServerTimeResolver.Callback callback;
    /**
     * Counts down on each failure. Zero means the next failure goes straight to the wrapped
     * callback.
     */
    private int retriesLeft;
    private final ServerTimeResolver timeResolver;
    
    public RetryWrapper(ServerTimeResolver timeResolver, int retries, ServerTimeResolver.Callback callback) {
        super();
        this.timeResolver = timeResolver;
        this.retriesLeft = retries;
        this.callback = callback;
    }
    
    @Override
    public void onFailure() {
        if (this.retriesLeft > 0) {
            this.retriesLeft -= 1;
            // The delay grows linearly. If retries equals getMaxRetries(), say 3, the three
            // retries sleep 2, 3 and then 4 times getRetryDelay(). The sleep blocks the calling
            // thread, which resolve expects to be a worker thread.
            SystemClock.sleep(ServerClock.getRetryDelay() * (ServerClock.getMaxRetries() - this.retriesLeft + 1));
            if (this.timeResolver != null) {
                this.timeResolver.resolve(this);
            }
        } else {
            this.callback.onFailure();
        }
    }
    
    @Override
    public void onSuccess(long timestamp) {
        this.callback.onSuccess(timestamp);
    }
}
