/*
 * Error handler for an RxJava stream that passes the error to a NotificationSettingsUpdater's
 * onUpdateError, together with the boolean captured when the handler was built.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationErrorConsumer implements Consumer {
    private final boolean value;
    private final NotificationsAdvancedSettingsFragment.NotificationSettingsUpdater updater;

    public NotificationErrorConsumer(NotificationsAdvancedSettingsFragment.NotificationSettingsUpdater notificationSettingsUpdater, boolean value) {
        this.updater = notificationSettingsUpdater;
        this.value = value;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // The boolean goes first, then the error. An item that is not a Throwable fails the cast
        // with ClassCastException.
        this.updater.onUpdateError(this.value, (Throwable) obj);
    }
}
