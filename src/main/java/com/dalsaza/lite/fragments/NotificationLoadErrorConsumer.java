/*
 * Error consumer that hands a stream's Throwable to the captured fragment's onLoadError. It keeps
 * a strong reference to the fragment for as long as this object is held.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationLoadErrorConsumer implements Consumer {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationLoadErrorConsumer(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // A non-Throwable item fails the cast before onLoadError is called.
        this.fragment.onLoadError((Throwable) obj);
    }
}
