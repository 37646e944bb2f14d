/*
 * Contract action capturing a story-state payload; applying it passes payload and contract to the
 * container's static dispatchStoryState, as the change and update variants do with their own
 * dispatch methods.
 */
package com.vk.stories.view;

import com.vk.stories.StoriesController;

public final class ContainerStoryStateAction implements StoryViewContainer.ContractAction {
    private final StoriesController.StoryStatePayload payload;

    public ContainerStoryStateAction(StoriesController.StoryStatePayload storyStatePayload) {
        this.payload = storyStatePayload;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchStoryState(this.payload, baseStoryViewContract);
    }
}
