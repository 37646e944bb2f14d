/*
 * Holding only the fragment, the listener adds no logic of its own, so how a change is checked or
 * applied lives entirely in onChatsChange.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

/**
 * Change listener that delegates to the fragment's onChatsChange.
 */
public final class NotificationChatsChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationChatsChangeForwarder(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // True lets the framework persist obj as the preference's new value; false rejects the
        // change and leaves the stored value as it was.
        return this.fragment.onChatsChange(preference, obj);
    }
}
