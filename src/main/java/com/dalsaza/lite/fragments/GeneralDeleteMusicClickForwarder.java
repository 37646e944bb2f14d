/*
 * Keeps one fragment reference and turns the Preference click callback into a direct call, so the
 * fragment decides the result.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Click listener that delegates to the fragment's onDeleteMusicClick.
 */
public final class GeneralDeleteMusicClickForwarder implements Preference.OnPreferenceClickListener {
    private final SettingsGeneralFragment fragment;

    public GeneralDeleteMusicClickForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // Returning true tells the Preference framework the click was consumed, so its own intent
        // or fragment launch is skipped. False lets that default handling run.
        return this.fragment.onDeleteMusicClick(preference);
    }
}
