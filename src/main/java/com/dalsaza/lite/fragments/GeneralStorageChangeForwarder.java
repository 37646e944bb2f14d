package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Change listener that delegates to the general settings onPreferenceChanged.
 */
public final class GeneralPrefChangeForwarderP implements Preference.OnPreferenceChangeListener {
    private final SettingsGeneralFragment fragment;

    public GeneralPrefChangeForwarderP(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // A false result rejects the new value.
        return this.fragment.onPreferenceChanged(preference, obj);
    }
}
