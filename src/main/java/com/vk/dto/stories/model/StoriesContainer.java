package com.vk.dto.stories.model;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.dto.stories.ext.StoriesContainerExt;

import java.util.ArrayList;

/** One owner's stories, as the viewer pages through them. */
public class StoriesContainer {
    public final StoryOwner owner;
    public final ArrayList<StoryEntry> storyEntries = new ArrayList<>();
    /** An official account's stories, or an advertised (promo) set: neither may be deleted from the row. */
    public boolean official, promo;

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

    public int getOwnerId() {
        return owner.userProfile.uid;
    }

    public String getOwnerName() {
        return owner.userProfile.fullName;
    }

    public String getPhotoUrl() {
        return owner.userProfile.photo;
    }

    /** The current user's own stories. */
    public boolean isMine() {
        return getOwnerId() == VKAccountManager.getCurrent().getUid();
    }

    public boolean isMyStories() {
        return isMine();
    }

    /** A community's stories. */
    public boolean isGroup() {
        return getOwnerId() < 0;
    }

    /** The owner sees the replies to their stories listed. */
    public boolean hasRepliesSection() {
        return isMine();
    }

    /** Some story here may be answered. */
    public boolean isRepliesAvailable() {
        for (StoryEntry entry : storyEntries) if (entry.canComment || entry.canReply) return true;
        return false;
    }

    public boolean isOfficial() {
        return official;
    }

    /** Several communities' stories shown as one (CommunityGroupedStoriesContainer). */
    public boolean isGrouped() {
        return false;
    }

    /** The user's own tile without stories, which offers to add one. */
    public boolean isAddStory() {
        return isMine() && !hasStories();
    }

    /** The story a tile shows: the first not seen yet, else the first. */
    public StoryEntry getPreviewStory() {
        for (StoryEntry entry : storyEntries) if (!entry.seen) return entry;
        return storyEntries.get(0);
    }

    /** A discover tile's lines: the owner's name, with no second line. */
    public String getDiscoverTitle() {
        return getOwnerName();
    }

    public String getDiscoverSubtitle() {
        return null;
    }

    /** Tells containers apart in the viewer: one per owner. */
    public String getUniqueId() {
        return StoriesContainerExt.getUniqueId(owner.userProfile.uid);
    }
}
