/*
 * Notification listener that forwards event code, sub-code and payload to the container's
 * onAppUpdate, casting the payload to StoryAppUpdateEvent, so a payload of another type throws
 * ClassCastException.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.stories.events.StoryAppUpdateEvent;

public final class ContainerAppUpdateListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerAppUpdateListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onAppUpdate(event, subEvent, (StoryAppUpdateEvent) payload);
    }
}
