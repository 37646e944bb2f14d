/*
 * Keeps the fragment as its only state and leaves every decision about the proposed value to
 * onDndChange.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

/**
 * Change listener that delegates to the fragment's onDndChange.
 */
public final class NotificationDndChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationDndChangeForwarder(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // obj is passed uncast, so onDndChange receives whatever type the preference supplies. Its
        // answer controls persistence: true saves obj, while false leaves the previous value.
        return this.fragment.onDndChange(preference, obj);
    }
}
