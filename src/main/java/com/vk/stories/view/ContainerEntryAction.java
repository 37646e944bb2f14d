/*
 * Contract action capturing one story entry; applying it hands the entry and the target contract
 * to the container's static dispatchEntry.
 */
package com.vk.stories.view;

import com.vk.dto.stories.model.StoryEntry;

public final class ContainerEntryAction implements StoryViewContainer.ContractAction {
    private final StoryEntry entry;

    public ContainerEntryAction(StoryEntry storyEntry) {
        this.entry = storyEntry;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchEntry(this.entry, baseStoryViewContract);
    }
}
