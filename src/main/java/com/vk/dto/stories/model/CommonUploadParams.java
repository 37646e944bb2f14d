package com.vk.dto.stories.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload settings shared by the stories sent together: who publishes them (0: the user, else a
 * community's negative id), whether they go to the publisher's stories and to which chats, and the
 * story they are made for (its owner's, such as a birthday's), where there is one.
 */
public class CommonUploadParams implements Serializable {
    private int ownerId;
    private boolean publishToMyStory = true;
    private List<Integer> dialogIds = new ArrayList<>();
    @Nullable
    private StoryEntryExtended storyEntry;
    private boolean directShare;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isPublishToMyStory() {
        return publishToMyStory;
    }

    public void setPublishToMyStory(boolean publishToMyStory) {
        this.publishToMyStory = publishToMyStory;
    }

    public List<Integer> getDialogIds() {
        return dialogIds;
    }

    public void setDialogIds(List<Integer> dialogIds) {
        this.dialogIds = dialogIds;
    }

    @Nullable
    public StoryEntryExtended getStoryEntry() {
        return storyEntry;
    }

    public void setStoryEntry(@Nullable StoryEntryExtended storyEntry) {
        this.storyEntry = storyEntry;
    }

    public boolean hasStoryOwner() {
        return storyEntry != null;
    }

    /** Sent straight to chats, not published. */
    public boolean isDirectShare() {
        return directShare;
    }
}
