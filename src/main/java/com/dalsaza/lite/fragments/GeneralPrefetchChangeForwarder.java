/*
 * Captures the settings fragment so that changes reach its onPrefetchChange with the preference
 * and the proposed value untouched.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Change listener that delegates to the general settings onPrefetchChange.
 */
public final class GeneralPrefetchChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final SettingsGeneralFragment fragment;

    public GeneralPrefetchChangeForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The fragment's boolean decides whether the framework persists obj: true stores the new
        // value, while false rejects it and leaves the old one.
        return this.fragment.onPrefetchChange(preference, obj);
    }
}
