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
