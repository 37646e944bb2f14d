/*
 * Error consumer that reports a failure to the static onUpdateRefused, together with the
 * preference and the boolean captured at construction. It holds no fragment instance.
 */
package com.dalsaza.lite.fragments;

import androidx.preference.Preference;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationPrefErrorConsumer implements Consumer {
    private final boolean value;
    private final Preference preference;

    public NotificationPrefErrorConsumer(Preference preference2, boolean value) {
        this.preference = preference2;
        this.value = value;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Arguments go in the order preference, value, error. A non-Throwable item fails the cast.
        NotificationsAdvancedSettingsFragment.onUpdateRefused(this.preference, this.value, (Throwable) obj);
    }
}
