/*
 * Notification listener forwarding each notification to the container's onStoryEntryEvent with the
 * payload cast to StoryEntry; null passes through the cast, any other type throws.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.dto.stories.model.StoryEntry;

public final class ContainerStoryEntryListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerStoryEntryListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onStoryEntryEvent(event, subEvent, (StoryEntry) payload);
    }
}
