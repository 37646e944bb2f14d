/*
 * Holds the fragment as its only state. Each click on the attached preference goes to
 * onCommunitiesClick, whose result becomes the listener's result.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

/**
 * Click listener that delegates to the fragment's onCommunitiesClick.
 */
public final class NotificationCommunitiesClickForwarder implements Preference.OnPreferenceClickListener {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationCommunitiesClickForwarder(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // True tells the Preference framework the click is consumed, so any intent or fragment set
        // on the preference is not launched; false lets that default handling proceed.
        return this.fragment.onCommunitiesClick(preference);
    }
}
