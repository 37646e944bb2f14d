package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

/**
 * Stateless Boolean consumer shared as one instance.
 */
public final class NotificationToggleConsumerQ implements Consumer {
    public static final NotificationToggleConsumerQ instance = new NotificationToggleConsumerQ();

    private NotificationToggleConsumerQ() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // The items must be Booleans, or the cast throws inside the stream.
        NotificationsAdvancedSettingsFragment.access$300((Boolean) obj);
    }
}
