/*
 * Wraps a server-time callback so the delegate's methods run on the main thread. Each result is
 * posted to a Handler bound to the main looper, whatever thread the resolver calls back on.
 */
package com.vk.utils.time.callbacks;

import android.os.Handler;
import android.os.Looper;

import com.vk.utils.time.ServerTimeResolver;

public final class MainThreadWrapper implements ServerTimeResolver.Callback {
    private final ServerTimeResolver.Callback delegate;
    private final Handler handler;
    
    public MainThreadWrapper(ServerTimeResolver.Callback delegate) {
        super();
        this.delegate = delegate;
        // Binding to the main looper, rather than the current thread's looper, makes this work
        // from background threads that have no looper.
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public void onFailure() {
        this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    delegate.onFailure();
                }
        });
    }
    
    @Override
    public void onSuccess(final long timestamp) {
        // The timestamp is captured as a final value for the posted Runnable, and the delegate
        // receives it later on the main thread.
        this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    delegate.onSuccess(timestamp);
                }
        });
    }
}
