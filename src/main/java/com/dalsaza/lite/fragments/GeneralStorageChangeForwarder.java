/*
 * Routes a change of the preference it is attached to into onStorageChange, passing the preference
 * and its proposed value exactly as the framework supplied them.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Change listener that delegates to the general settings onStorageChange.
 */
public final class GeneralStorageChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final SettingsGeneralFragment fragment;

    public GeneralStorageChangeForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The result decides persistence: true lets the framework save obj, and false keeps the
        // current value, so the fragment can veto the change.
        return this.fragment.onStorageChange(preference, obj);
    }
}
