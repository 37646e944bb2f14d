/*
 * Kotlin no-argument function returning StoryView.supplyValue for the captured story view,
 * computed anew on each invocation.
 */
package com.vk.stories.view;

import kotlin.jvm.functions.Function0;

public final class StoryViewValueSupplier implements Function0 {
    private final StoryView storyView;

    public StoryViewValueSupplier(StoryView storyView) {
        this.storyView = storyView;
    }

    @Override
    public final Object invoke() {
        return StoryView.supplyValue(this.storyView);
    }
}
