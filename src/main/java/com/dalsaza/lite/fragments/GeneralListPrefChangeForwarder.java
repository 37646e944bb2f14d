/*
 * Binds two ListPreference instances to one change listener. Whenever a preference it is attached
 * to changes, onListPreferenceChange sees both regularPref and wifiPref.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

public final class GeneralListPrefChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final SettingsGeneralFragment fragment;
    private final ListPreference regularPref;
    private final ListPreference wifiPref;

    public GeneralListPrefChangeForwarder(SettingsGeneralFragment settingsGeneralFragment, ListPreference listPreference, ListPreference listPreference2) {
        this.fragment = settingsGeneralFragment;
        this.regularPref = listPreference;
        this.wifiPref = listPreference2;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Both captured lists are passed first, then the preference that fired and its proposed
        // value. A true result lets the framework store obj; false keeps the old value.
        return this.fragment.onListPreferenceChange(this.regularPref, this.wifiPref, preference, obj);
    }
}
