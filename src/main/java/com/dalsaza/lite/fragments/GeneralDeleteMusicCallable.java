package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import java.util.concurrent.Callable;

/**
 * Stateless Callable kept as a single shared instance.
 */
public final class GeneralSettingsCallableF implements Callable {
    public static final GeneralSettingsCallableF instance = new GeneralSettingsCallableF();

    private GeneralSettingsCallableF() {
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // The result comes straight from access$200, and exceptions are passed on to the caller.
        return SettingsGeneralFragment.access$200();
    }
}
