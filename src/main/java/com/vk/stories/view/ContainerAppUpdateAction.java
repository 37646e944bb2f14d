/*
 * Contract action holding one app-update event; applying it to a contract calls the container's
 * static dispatchAppUpdate with that event and the contract.
 */
package com.vk.stories.view;

import com.vk.stories.events.StoryAppUpdateEvent;

public final class ContainerAppUpdateAction implements StoryViewContainer.ContractAction {
    private final StoryAppUpdateEvent event;

    public ContainerAppUpdateAction(StoryAppUpdateEvent storyAppUpdateEvent) {
        this.event = storyAppUpdateEvent;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchAppUpdate(this.event, baseStoryViewContract);
    }
}
