package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

import com.vk.dto.stories.model.StoryEntry;

/**
 * Bridges entry notifications into the container, casting the payload to StoryEntry.
 */
public final class ContainerStoryEntryListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerStoryEntryListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int i, int i2, Object obj) {
        // A payload of any other type throws ClassCastException here.
        this.container.onStoryEntryEvent(i, i2, (StoryEntry) obj);
    }
}
