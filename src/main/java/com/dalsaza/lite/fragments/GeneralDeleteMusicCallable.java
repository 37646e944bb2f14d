package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import java.util.concurrent.Callable;

/**
 * Stateless Callable kept as a single shared instance.
 */
public final class GeneralDeleteMusicCallable implements Callable {
    public static final GeneralDeleteMusicCallable instance = new GeneralDeleteMusicCallable();

    private GeneralDeleteMusicCallable() {
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // The result comes straight from deleteMusic, and exceptions are passed on to the caller.
        return SettingsGeneralFragment.deleteMusic();
    }
}
