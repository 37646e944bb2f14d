/*
 * Notification listener passing event code, sub-code and the untyped payload unchanged to the
 * container's onEvent; unlike the typed listeners here, it casts nothing.
 */
package com.vk.stories.view;

import app.core.events.listeners.NotificationListener;

public final class ContainerPassthroughListener implements NotificationListener {
    private final StoryViewContainer container;

    public ContainerPassthroughListener(StoryViewContainer storyViewContainer) {
        this.container = storyViewContainer;
    }

    public final void onNotification(int event, int subEvent, Object payload) {
        this.container.onEvent(event, subEvent, payload);
    }
}
