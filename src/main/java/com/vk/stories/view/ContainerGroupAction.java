/*
 * Contract action capturing a story-group payload from the stories controller; applying it passes
 * payload and contract to the container's static dispatchGroup.
 */
package com.vk.stories.view;

import com.vk.stories.StoriesController;

public final class ContainerGroupAction implements StoryViewContainer.ContractAction {
    private final StoriesController.StoryGroupPayload payload;

    public ContainerGroupAction(StoriesController.StoryGroupPayload storyGroupPayload) {
        this.payload = storyGroupPayload;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchGroup(this.payload, baseStoryViewContract);
    }
}
