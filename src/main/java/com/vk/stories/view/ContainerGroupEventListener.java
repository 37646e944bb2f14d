/*
 * Notification listener forwarding each notification to the container's onGroupEvent, with the
 * payload cast to a story-group payload; a payload of any other type makes the cast throw.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.stories.StoriesController;

public final class ContainerGroupEventListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerGroupEventListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onGroupEvent(event, subEvent, (StoriesController.StoryGroupPayload) payload);
    }
}
