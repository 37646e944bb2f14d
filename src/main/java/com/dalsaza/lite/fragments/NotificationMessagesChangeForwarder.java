/*
 * Change listener whose only state is the fragment. Every change of the attached preference goes
 * to onMessagesChange, with the preference and the proposed value.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

public final class NotificationMessagesChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationMessagesChangeForwarder(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // A true result lets the framework persist obj; false rejects the change and keeps the old
        // value.
        return this.fragment.onMessagesChange(preference, obj);
    }
}
