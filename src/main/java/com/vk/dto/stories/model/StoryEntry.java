package com.vk.dto.stories.model;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;

/** A story: its id and owner, and its photo or video (a video plays for its duration). */
public class StoryEntry extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<StoryEntry> CREATOR = new Serializer.Creator<StoryEntry>() {
        @Override
        public StoryEntry createFromSerializer(@NonNull Serializer s) {
            StoryEntry entry = new StoryEntry();
            entry.id = s.readInt();
            entry.ownerId = s.readInt();
            return entry;
        }

        @Override
        public StoryEntry[] newArray(int size) {
            return new StoryEntry[size];
        }
    };

    public int id;
    public int ownerId;
    /** When it was posted (seconds). */
    public int date;
    public boolean seen;
    /** Gone from the feed (only the archive shows it); an advertised story; one shown as a card, at a cover's width. */
    public boolean isExpired, isAds, compact;
    public com.vk.dto.photo.Photo photo;
    public com.vk.dto.common.VideoFile video;
    /** Its counters: replies (new of them), views (new of them), reactions, questions asked. */
    public int repliesCount, newRepliesCount, viewsCount, newViewsCount, reactionsCount, questionsCount;
    /** Whether the user may answer it with a story (comment) or a message (reply); a deleted story. */
    public boolean canComment, canReply, deleted;
    /** Whether its question sticker takes questions (can_ask), and anonymous ones (can_ask_anonymous). */
    public boolean allowAnswers, allowMention;
    /** When it leaves the feed (milliseconds). */
    public long expiresAt;
    public String trackCode;
    /** The story it answers, by owner and id (0: none), and that story once loaded. */
    public int parentStoryOwnerId, parentStoryId;
    @androidx.annotation.Nullable
    private StoryEntryExtended parentStory;
    /** The link it carries (link: its text and address). */
    @androidx.annotation.Nullable
    public Link attachment;
    /** Its tappable zones (a poll ...). */
    @androidx.annotation.Nullable
    public com.vk.dto.stories.model.clickable.ClickableStickers clickableStickers;
    /** The context its poll votes are sent with; no answer of the API carries one, so the viewer sends "story". */
    @androidx.annotation.Nullable
    public String voteContext;

    /** A story's link. */
    public static class Link {
        private final String title;
        public final String url;

        public Link(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }
    }

    public StoryEntry() {
    }

    public StoryEntry(org.json.JSONObject json) throws org.json.JSONException {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        date = json.optInt("date");
        seen = json.optInt("seen") == 1;
        isExpired = json.optInt("is_expired") == 1;
        isAds = json.optInt("is_ads") == 1;
        compact = json.optInt("is_compact") == 1;
        org.json.JSONObject photo = json.optJSONObject("photo");
        if (photo != null) this.photo = com.vk.dto.photo.Photo.JSON_PARSER.parse(photo);
        org.json.JSONObject replies = json.optJSONObject("replies");
        if (replies != null) {
            repliesCount = replies.optInt("count");
            newRepliesCount = replies.optInt("new");
        }
        viewsCount = json.optInt("views");
        newViewsCount = json.optInt("new_views");
        reactionsCount = json.optInt("reactions_count");
        questionsCount = json.optInt("questions_count");
        canComment = json.optInt("can_comment") == 1;
        canReply = json.optInt("can_reply") == 1;
        allowAnswers = json.optInt("can_ask") == 1;
        allowMention = json.optInt("can_ask_anonymous") == 1;
        deleted = json.optBoolean("is_deleted");
        expiresAt = json.optLong("expires_at") * 1000;
        trackCode = json.optString("track_code", null);
        parentStoryOwnerId = json.optInt("parent_story_owner_id");
        parentStoryId = json.optInt("parent_story_id");
        org.json.JSONObject link = json.optJSONObject("link");
        if (link != null) attachment = new Link(link.optString("text"), link.optString("url"));
        org.json.JSONObject clickable = json.optJSONObject("clickable_stickers");
        if (clickable != null) clickableStickers = com.vk.dto.stories.model.clickable.ClickableStickers.parse(clickable);
        org.json.JSONObject video = json.optJSONObject("video");
        if (video != null) {
            this.video = new com.vk.dto.common.VideoFile();
            this.video.videoId = video.optInt("id");
            this.video.ownerId = ownerId;
            this.video.duration = video.optInt("duration");
            this.video.videoUrl = video.optString("player", null);
            this.video.images = com.vk.dto.common.Image.Companion.parse(video.optJSONArray("image"));
            this.video.live = video.optInt("live") == 1;
            this.video.upcoming = video.optInt("upcoming") == 1;
        }
    }

    /** Its picture (the photo, or the video's cover): small for a tile, else as wide as a screen. */
    public String getImageUrl(boolean preview) {
        return getImageUrl(preview ? 320 : 1080);
    }

    /** Its picture at least this wide (or its largest). */
    public String getImageUrl(int width) {
        com.vk.dto.common.ImageSize size = photo != null ? photo.getImageByWidth(width)
                : video != null ? video.images.getImageByWidth(width) : null;
        return size != null ? size.getUrl() : null;
    }

    /** A video's first picture, shown while it loads; none for a photo. */
    public String getPreviewUrl() {
        com.vk.dto.common.ImageSize size = video != null ? video.images.getImageByWidth(0) : null;
        return size != null ? size.getUrl() : null;
    }

    public boolean isPhoto() {
        return photo != null;
    }

    public boolean isVideo() {
        return video != null;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** The current user's story. */
    public boolean isMine() {
        return ownerId == com.dalsaza.lite.auth.VKAccountManager.getCurrent().getUid();
    }

    public boolean hasNewReplies() {
        return newRepliesCount > 0;
    }

    /** Reactions or questions: something to list besides replies and views. */
    public boolean hasActivity() {
        return reactionsCount > 0 || questionsCount > 0;
    }

    public boolean hasAttachment() {
        return attachment != null;
    }

    /** A story that answers another. */
    public boolean isReplyStory() {
        return parentStoryId != 0;
    }

    public boolean hasParentStory() {
        return parentStoryOwnerId != 0 && parentStoryId != 0;
    }

    @androidx.annotation.Nullable
    public StoryEntryExtended getParentStory() {
        return parentStory;
    }

    public void setParentStory(StoryEntryExtended parentStory) {
        this.parentStory = parentStory;
    }

    /** The parent's key, as stories.getById takes it (owner_id). */
    public String getParentStoryFullId() {
        return parentStoryOwnerId + "_" + parentStoryId;
    }

    /** The parent's picture and its owner's name, once it is loaded. */
    @androidx.annotation.Nullable
    public String getParentPreviewUrl() {
        StoryEntry parentEntry = parentStory != null ? parentStory.getStoryEntry() : null;
        return parentEntry != null ? parentEntry.getImageUrl(true) : null;
    }

    @androidx.annotation.Nullable
    public String getParentTitle() {
        return parentStory != null ? parentStory.getOwner().getName() : null;
    }

    public String getVideoUrl() {
        return video != null ? video.videoUrl : null;
    }

    /** The story's key among all owners' (owner_id), as the ad slots keep it. */
    public String getId() {
        return ownerId + "_" + id;
    }

    public int getStoryId() {
        return id;
    }

    @Override
    public void serializeTo(@NonNull Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
    }
}
