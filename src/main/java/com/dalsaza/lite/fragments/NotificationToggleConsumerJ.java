/*
 * Stateless Consumer exposed as one shared instance. Every Boolean it receives goes to the static
 * access$500 of NotificationsAdvancedSettingsFragment.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationToggleConsumerJ implements Consumer {
    public static final NotificationToggleConsumerJ instance = new NotificationToggleConsumerJ();

    /**
     * The constructor is private, so instance is the only way to obtain this consumer.
     */
    private NotificationToggleConsumerJ() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        NotificationsAdvancedSettingsFragment.access$500((Boolean) obj);
    }
}
