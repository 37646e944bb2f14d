/*
 * Wraps one fragment reference as a click listener. No other state is kept, so the same instance
 * can be attached wherever onSavedMusicClick should run.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Click listener that delegates to the general settings onSavedMusicClick.
 */
public final class GeneralSavedMusicClickForwarder implements Preference.OnPreferenceClickListener {
    private final SettingsGeneralFragment fragment;

    public GeneralSavedMusicClickForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The fragment's boolean passes through unchanged, and true marks the click as handled for
        // the Preference framework.
        return this.fragment.onSavedMusicClick(preference);
    }
}
