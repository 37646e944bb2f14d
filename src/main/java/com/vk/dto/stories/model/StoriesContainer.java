package com.vk.dto.stories.model;

import java.util.ArrayList;

/** One owner's stories, as the viewer pages through them. */
public class StoriesContainer {
    public final StoryOwner owner;
    public final ArrayList<StoryEntry> storyEntries = new ArrayList<>();

    public StoriesContainer(StoryOwner owner) {
        this.owner = owner;
    }

    /** Tells containers apart in the viewer: one per owner. */
    public String getUniqueId() {
        return "stories_" + owner.userProfile.uid;
    }
}
