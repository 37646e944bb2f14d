/*
 * Kotlin Function0 that defers a call to resolveValue using the argument captured at construction.
 * Each invoke() calls it again, and nothing is cached here.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.NotificationsAdvancedSettingsFragment;

import kotlin.jvm.functions.Function0;

public final class NotificationLazyInvoker implements Function0 {
    private final NotificationsAdvancedSettingsFragment fragment;
    private final Object param;

    public NotificationLazyInvoker(NotificationsAdvancedSettingsFragment notificationsAdvancedSettingsFragment, Object obj) {
        this.fragment = notificationsAdvancedSettingsFragment;
        this.param = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The result is returned as Object, so callers must cast it to whatever resolveValue
        // yields.
        return this.fragment.resolveValue(this.param);
    }
}
