/*
 * Stateless Consumer shared through the single instance field. Each Boolean the stream emits is
 * passed to the static onSilenceModeSent.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationSilenceModeConsumer implements Consumer {
    public static final NotificationSilenceModeConsumer instance = new NotificationSilenceModeConsumer();

    /**
     * The constructor is private, so instance is the only way to obtain this consumer.
     */
    private NotificationSilenceModeConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        NotificationsAdvancedSettingsFragment.onSilenceModeSent((Boolean) obj);
    }
}
