/*
 * Runnable bound to one story view that calls its refresh method each time it is run.
 */
package com.vk.stories.view;

public final class StoryViewRefreshRunnable implements Runnable {
    private final StoryView storyView;

    public StoryViewRefreshRunnable(StoryView storyView) {
        this.storyView = storyView;
    }

    @Override
    public final void run() {
        this.storyView.refresh();
    }
}
