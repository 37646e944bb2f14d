package com.vk.core.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.vk.core.util.AppContextHolder;

/**
 * A connection to a local service of this app: {@link #connect()} starts it (with {@link #getStartIntent()},
 * when given) and binds it (with {@link #getBindIntent()}); {@link #getService()} is the service
 * while bound, and {@link #disconnect()} lets go. Subclasses hook into {@link #onBound()},
 * {@link #onUnbinding()}, {@link #onServiceLost()} (the service died) and {@link #onUnbound()}.
 */
public abstract class BoundServiceConnection<S extends Service> implements ServiceConnection {

    /** Follows the connection; {@link #onConnected()} runs once the service is bound. */
    public interface Listener {
        default void onConnected() {
        }
    }

    /** What a bound service hands back: the service itself. */
    public static class LocalBinder<S extends Service> extends Binder {
        private final S service;

        public LocalBinder(S service) {
            this.service = service;
        }
    }

    @Nullable
    private final Listener listener;
    @Nullable
    private S service;
    private boolean bound;

    protected BoundServiceConnection(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** The intent that binds the service. */
    protected abstract Intent getBindIntent();

    /** The intent that starts the service before binding, or null to bind only. */
    @Nullable
    protected Intent getStartIntent() {
        return null;
    }

    public void connect() {
        Intent start = getStartIntent();
        if (start != null) {
            getContext().startService(start);
        }
        bound = getContext().bindService(getBindIntent(), this, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        if (bound) {
            onUnbinding();
            bound = false;
            getContext().unbindService(this);
            service = null;
            onUnbound();
        }
    }

    protected Context getContext() {
        return AppContextHolder.context;
    }

    @Nullable
    protected S getService() {
        return service;
    }

    protected void onServiceLost() {
    }

    protected void onBound() {
    }

    protected void onUnbinding() {
    }

    protected void onUnbound() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((LocalBinder<S>) binder).service;
        onBound();
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        onServiceLost();
    }
}
