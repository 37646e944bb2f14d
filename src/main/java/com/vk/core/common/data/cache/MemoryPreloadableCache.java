package com.vk.core.common.data.cache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A value kept in memory: load gives it while it is fresh (younger than the lifetime), else loads it
 * anew (loadGroups) and keeps it. Answers come on the main thread.
 */
public abstract class MemoryPreloadableCache<T> {
    private final long lifetimeMillis;
    private T value;
    private long loadedAt;

    protected MemoryPreloadableCache(long lifetimeMillis) {
        this.lifetimeMillis = lifetimeMillis;
    }

    protected abstract Observable<T> loadGroups();

    public synchronized Observable<T> load() {
        if (value != null && System.currentTimeMillis() - loadedAt < lifetimeMillis) {
            return Observable.just(value);
        }
        return loadGroups().doOnNext(this::keep).observeOn(AndroidSchedulers.mainThread());
    }

    private synchronized void keep(T loaded) {
        value = loaded;
        loadedAt = System.currentTimeMillis();
    }
}
