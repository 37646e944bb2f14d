package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import java.util.concurrent.Callable;

/**
 * Stateless Callable shared as one instance, typically fed to a reactive source.
 */
public final class GeneralSettingsValueCallable implements Callable {
    public static final GeneralSettingsValueCallable instance = new GeneralSettingsValueCallable();

    private GeneralSettingsValueCallable() {
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // Whatever musicSize returns becomes the callable's result, and any exception propagates
        // to the caller.
        return SettingsGeneralFragment.musicSize();
    }
}
