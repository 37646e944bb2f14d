/*
 * Consumer that takes a VKList emitted by an RxJava stream and passes it to the fragment's
 * onListLoaded.
 */
package com.dalsaza.lite.fragments;

import com.vk.dto.common.data.VKList;
import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import io.reactivex.functions.Consumer;

public final class NotificationListConsumer implements Consumer {
    private final NotificationsAdvancedSettingsFragment fragment;

    public NotificationListConsumer(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment) {
        this.fragment = notificationsAdvancedSettingsFragment;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // An item of another type fails this cast with ClassCastException before onListLoaded
        // runs.
        this.fragment.onListLoaded((VKList) obj);
    }
}
