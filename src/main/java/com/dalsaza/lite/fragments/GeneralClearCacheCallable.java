package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import java.util.concurrent.Callable;

/**
 * Stateless Callable kept as a single shared instance.
 */
public final class GeneralClearCacheCallable implements Callable {
    public static final GeneralClearCacheCallable instance = new GeneralClearCacheCallable();

    private GeneralClearCacheCallable() {
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // The result comes straight from clearCache, and exceptions are passed on to the caller.
        return SettingsGeneralFragment.clearCache();
    }
}
