/*
 * Kotlin Function0 that, on every invoke, returns the captured activity's current getSelectedIds
 * result rather than a value fixed at construction.
 */
package com.vk.stories;

import kotlin.jvm.functions.Function0;

public final class ReceiversSupplier implements Function0 {
    private final StoryChooseReceiversActivity activity;

    public ReceiversSupplier(StoryChooseReceiversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getSelectedIds();
    }
}
