package com.vk.dto.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A video of the API: its ids, access key, title, size and length; filePath for one still on the device. */
public class VideoFile implements Serializable {
    public int videoId;
    public int ownerId;
    public String accessKey;
    public String title;
    public String filePath;
    public int width;
    public int height;
    public int duration;
    /** The video is an ad snippet with a link. */
    public boolean isSnippet;
    /** Whether it may start playing by itself (autoplay restrictions aside). */
    public boolean canAutoplay = true;
    public String videoUrl;
    public String fileUrl;
    public boolean isGif;
    /** Played again from the start when it ends. */
    public boolean looped;
    public int date;
    public String ownerName;
    public String ownerPhoto;
    /** The user has it among their videos. */
    public boolean added;
    /** Settings and likes open as sheets over the player. */
    public boolean useModalSettings;
    public boolean useLikeDialog;
    /** Its cover in its sizes; a live or coming broadcast; why it may not be shown, where it may not. */
    public Image images = new Image(java.util.Collections.emptyList());
    public boolean live, upcoming;
    public VideoRestriction restriction;
    /** The artists of a music video. */
    public java.util.List<com.dalsaza.lite.api.ExtendedCommunityProfile.Artist> mainArtists = java.util.Collections.emptyList();

    public boolean isLive() {
        return live;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    /** A video that the server didn't give (no id) can't be played. */
    public boolean isUnavailable() {
        return videoId == 0;
    }

    /** Without a file of its own the video streams, and its stream gives the qualities. */
    public boolean usesPlayerQualities() {
        return fileUrl == null;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("id", videoId).put("owner_id", ownerId).put("access_key", accessKey).put("title", title)
                .put("file_path", filePath).put("width", width).put("height", height).put("duration", duration);
    }
}
