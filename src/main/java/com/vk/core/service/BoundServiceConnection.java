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
 * A connection to a local service of this app: {@link #a()} starts it (with {@link #c()}, when
 * given) and binds it (with {@link #b()}); {@link #f()} is the service while bound, and
 * {@link #d()} lets go. Subclasses hook into {@link #i()} (bound), {@link #j()} (letting go),
 * {@link #h()} (the service died) and {@link #k()} (let go).
 */
public abstract class BoundServiceConnection<S extends Service> implements ServiceConnection {

    /** Follows the connection; {@link #b()} runs once the service is bound. */
    public interface Listener {
        default void b() {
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
    protected abstract Intent b();

    /** The intent that starts the service before binding, or null to bind only. */
    @Nullable
    protected Intent c() {
        return null;
    }

    public void a() {
        Intent start = c();
        if (start != null) {
            e().startService(start);
        }
        bound = e().bindService(b(), this, Context.BIND_AUTO_CREATE);
    }

    public void d() {
        if (bound) {
            j();
            bound = false;
            e().unbindService(this);
            service = null;
            k();
        }
    }

    protected Context e() {
        return AppContextHolder.context;
    }

    @Nullable
    protected S f() {
        return service;
    }

    protected void h() {
    }

    protected void i() {
    }

    protected void j() {
    }

    protected void k() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((LocalBinder<S>) binder).service;
        i();
        if (listener != null) {
            listener.b();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        h();
    }
}
