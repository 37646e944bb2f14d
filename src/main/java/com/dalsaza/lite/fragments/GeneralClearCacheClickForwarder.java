/*
 * Turns a preference click into a call to the fragment's onClearCacheClick. It keeps no state
 * besides the fragment.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

public final class GeneralClearCacheClickForwarder implements Preference.OnPreferenceClickListener {
    private final SettingsGeneralFragment fragment;

    public GeneralClearCacheClickForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The boolean is returned unchanged. For the Preference API, true marks the click as
        // handled, so no default handling follows.
        return this.fragment.onClearCacheClick(preference);
    }
}
