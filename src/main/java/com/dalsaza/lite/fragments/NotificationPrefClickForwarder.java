/*
 * Click listener bound to one NotificationUtils.Type. A single fragment method,
 * onTypePreferenceClick, can then handle clicks for several preferences, told apart by the type
 * fixed at construction.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.NotificationUtils;
import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

public final class NotificationPrefClickForwarder implements Preference.OnPreferenceClickListener {
    private final NotificationsAdvancedSettingsFragment fragment;
    private final NotificationUtils.Type type;

    public NotificationPrefClickForwarder(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment, NotificationUtils.Type type2) {
        this.fragment = notificationsAdvancedSettingsFragment;
        this.type = type2;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The type comes first, then the clicked preference. True marks the click as handled and
        // skips the framework's default handling.
        return this.fragment.onTypePreferenceClick(this.type, preference);
    }
}
