package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

/**
 * Stateless error consumer shared as one instance, used for streams whose failures need no
 * context.
 */
public final class NotificationErrorLogConsumer implements Consumer {
    public static final NotificationErrorLogConsumer instance = new NotificationErrorLogConsumer();

    private NotificationErrorLogConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // The stream's error is cast to Throwable and handed to logError.
        NotificationsAdvancedSettingsFragment.logError((Throwable) obj);
    }
}
