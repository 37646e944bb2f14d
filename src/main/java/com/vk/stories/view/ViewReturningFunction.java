/*
 * Kotlin no-argument function that, on each call, runs StoryView.prepareView on the captured view
 * and then returns that same view.
 */
package com.vk.stories.view;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewReturningFunction implements Function0 {
    private final View view;

    public ViewReturningFunction(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        View view = this.view;
        StoryView.prepareView(view);
        return view;
    }
}
