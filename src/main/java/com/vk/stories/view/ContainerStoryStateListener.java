/*
 * Notification listener routing each notification to the container's onStoryStateChange, with the
 * payload cast to a story-state payload, so other payload types throw before reaching the
 * container.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.stories.StoriesController;

public final class ContainerStoryStateListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerStoryStateListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onStoryStateChange(event, subEvent, (StoriesController.StoryStatePayload) payload);
    }
}
