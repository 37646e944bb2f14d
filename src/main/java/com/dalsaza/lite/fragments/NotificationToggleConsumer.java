/*
 * Stateless and shared through instance, this Consumer forwards each emitted Boolean to
 * NotificationSettingsUpdater's static onSettingSent.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationToggleConsumer implements Consumer {
    public static final NotificationToggleConsumer instance = new NotificationToggleConsumer();

    private NotificationToggleConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // A non-Boolean item throws ClassCastException at this cast.
        NotificationsAdvancedSettingsFragment.NotificationSettingsUpdater.onSettingSent((Boolean) obj);
    }
}
