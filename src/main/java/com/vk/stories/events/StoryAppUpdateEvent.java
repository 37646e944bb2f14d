package com.vk.stories.events;

/** A story's app sticker changed its state; the viewer's pages refresh that story. */
public class StoryAppUpdateEvent {
    public final int ownerId;
    public final int storyId;

    public StoryAppUpdateEvent(int ownerId, int storyId) {
        this.ownerId = ownerId;
        this.storyId = storyId;
    }
}
