/*
 * Click listener bound to one story view; every click calls that view's onReplyClick with the
 * clicked View.
 */
package com.vk.stories.view;

import android.view.View;

public final class StoryViewReplyClickListener implements View.OnClickListener {
    private final StoryView storyView;

    public StoryViewReplyClickListener(StoryView storyView) {
        this.storyView = storyView;
    }

    @Override
    public final void onClick(View view) {
        this.storyView.onReplyClick(view);
    }
}
