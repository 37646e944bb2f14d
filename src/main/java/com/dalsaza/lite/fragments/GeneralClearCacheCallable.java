package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import java.util.concurrent.Callable;

/**
 * Stateless Callable kept as a single shared instance.
 */
public final class GeneralSettingsCallableE implements Callable {
    public static final GeneralSettingsCallableE instance = new GeneralSettingsCallableE();

    private GeneralSettingsCallableE() {
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // The result comes straight from access$000, and exceptions are passed on to the caller.
        return SettingsGeneralFragment.access$000();
    }
}
