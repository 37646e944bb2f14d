/*
 * Click listener bound to one story view; every click calls that view's onMoreClick with the
 * clicked View.
 */
package com.vk.stories.view;

import android.view.View;

public final class StoryViewMoreClickListener implements View.OnClickListener {
    private final StoryView storyView;

    public StoryViewMoreClickListener(StoryView storyView) {
        this.storyView = storyView;
    }

    @Override
    public final void onClick(View view) {
        this.storyView.onMoreClick(view);
    }
}
