/*
 * Notification listener forwarding each notification to the container's onStoryLoad, casting the
 * payload to a story-state payload; a payload of another type throws ClassCastException before the
 * container is reached.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.stories.StoriesController;

public final class ContainerStoryLoadListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerStoryLoadListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onStoryLoad(event, subEvent, (StoriesController.StoryStatePayload) payload);
    }
}
