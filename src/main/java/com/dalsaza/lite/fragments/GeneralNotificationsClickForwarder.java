/*
 * Holds one fragment reference and reuses it for every click. The fragment's answer becomes the
 * listener's answer.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Click listener that routes preference clicks to the fragment's onNotificationsClick.
 */
public final class GeneralNotificationsClickForwarder implements Preference.OnPreferenceClickListener {
    private final SettingsGeneralFragment fragment;

    public GeneralNotificationsClickForwarder(SettingsGeneralFragment settingsGeneralFragment) {
        this.fragment = settingsGeneralFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // A true result tells the Preference framework the click is consumed, which skips its
        // default intent or fragment handling.
        return this.fragment.onNotificationsClick(preference);
    }
}
