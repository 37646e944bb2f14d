/*
 * Notification listener routing each notification to the container's onStoryUpdate with the
 * payload cast to a story-state payload; it shares that payload type with the load and state
 * listeners.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.stories.StoriesController;

public final class ContainerStoryUpdateListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerStoryUpdateListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onStoryUpdate(event, subEvent, (StoriesController.StoryStatePayload) payload);
    }
}
