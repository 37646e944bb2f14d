package com.vk.dto.stories.model;

import java.util.ArrayList;

/** One owner's stories, as the viewer pages through them. */
public class StoriesContainer {
    public final StoryOwner owner;
    public final ArrayList<StoryEntry> storyEntries = new ArrayList<>();

    public StoriesContainer(StoryOwner owner) {
        this.owner = owner;
    }

    public boolean hasStories() {
        return !storyEntries.isEmpty();
    }

    /** Some story here is not seen yet. */
    public boolean hasNewStories() {
        for (StoryEntry entry : storyEntries) if (!entry.seen) return true;
        return false;
    }

    /** Tells containers apart in the viewer: one per owner. */
    public String getUniqueId() {
        return "stories_" + owner.userProfile.uid;
    }
}
