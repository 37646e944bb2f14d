/*
 * Contract action capturing a story-state payload; applying it passes the payload and the given
 * contract to the container's static dispatchStoryStateChange rather than dispatchStoryState or
 * dispatchStoryStateUpdate.
 */
package com.vk.stories.view;

import com.vk.stories.StoriesController;

public final class ContainerStoryStateChangeAction implements StoryViewContainer.ContractAction {
    private final StoriesController.StoryStatePayload payload;

    public ContainerStoryStateChangeAction(StoriesController.StoryStatePayload storyStatePayload) {
        this.payload = storyStatePayload;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchStoryStateChange(this.payload, baseStoryViewContract);
    }
}
