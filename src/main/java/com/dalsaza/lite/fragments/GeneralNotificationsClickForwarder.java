package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Click listener that routes preference clicks to the fragment's onPreferenceClicked.
 */
public final class GeneralPrefClickForwarderD implements Preference.OnPreferenceClickListener {
    private final SettingsGeneralFragment fragment;

    public GeneralPrefClickForwarderD(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // A true result tells the framework the click was consumed.
        return this.fragment.onPreferenceClicked(preference);
    }
}
