/*
 * Contract action capturing a story-state payload; applying it passes the payload and the given
 * contract to the container's static dispatchStoryStateUpdate, the update counterpart of the state
 * and change actions.
 */
package com.vk.stories.view;

import com.vk.stories.StoriesController;

public final class ContainerStoryStateUpdateAction implements StoryViewContainer.ContractAction {
    private final StoriesController.StoryStatePayload payload;

    public ContainerStoryStateUpdateAction(StoriesController.StoryStatePayload storyStatePayload) {
        this.payload = storyStatePayload;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchStoryStateUpdate(this.payload, baseStoryViewContract);
    }
}
