/*
 * Kotlin no-argument function that returns whatever the captured story view's createValue yields
 * on each invocation.
 */
package com.vk.stories.view;

import kotlin.jvm.functions.Function0;

public final class StoryViewValueFactory implements Function0 {
    private final StoryView storyView;

    public StoryViewValueFactory(StoryView storyView) {
        this.storyView = storyView;
    }

    @Override
    public final Object invoke() {
        return this.storyView.createValue();
    }
}
