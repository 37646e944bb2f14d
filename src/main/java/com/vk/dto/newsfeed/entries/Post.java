package com.vk.dto.newsfeed.entries;

import androidx.annotation.Nullable;

import com.dalsaza.lite.attachments.PhotoAttachment;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.photo.Photo;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A wall post of the API: its ids, text, type (post, post_ads, ...), the owner it is from, whether
 * the user saved it, its date, views, photos and the post it reposts.
 */
public class Post extends NewsEntry {
    private final int ownerId;
    private final int postId;
    private final String text;
    private final String type;
    private final Owner owner;
    private boolean inFaves;
    private int date;
    private int viewCount;
    @Nullable
    private Post repost;
    private final List<Attachment> attachments = new ArrayList<>();

    public Post(int ownerId, int postId, String text, String type, Owner owner) {
        this.ownerId = ownerId;
        this.postId = postId;
        this.text = text;
        this.type = type;
        this.owner = owner;
    }

    public Post(JSONObject json, Owner owner) {
        this(json.optInt("owner_id"), json.optInt("id"), json.optString("text"), json.optString("post_type", "post"), owner);
        inFaves = json.optInt("is_favorite") == 1;
        date = json.optInt("date");
        JSONObject views = json.optJSONObject("views");
        viewCount = views != null ? views.optInt("count") : 0;
        JSONArray history = json.optJSONArray("copy_history");
        if (history != null && history.length() > 0) repost = new Post(history.optJSONObject(0), null);
        JSONArray attached = json.optJSONArray("attachments");
        for (int i = 0; attached != null && i < attached.length(); i++) {
            JSONObject item = attached.optJSONObject(i);
            if (!"photo".equals(item.optString("type"))) continue;
            try {
                attachments.add(new PhotoAttachment(Photo.JSON_PARSER.parse(item.optJSONObject("photo"))));
            } catch (JSONException ignored) {
                // A photo the answer does not describe whole is left out.
            }
        }
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getPostId() {
        return postId;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public Owner getOwner() {
        return owner;
    }

    public int getDate() {
        return date;
    }

    public int getViewCount() {
        return viewCount;
    }

    /** The post this one reposts, where it reposts one. */
    @Nullable
    public Post getRepost() {
        return repost;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /** A text shown in place of the post's own; the API's posts have none. */
    @Nullable
    public CharSequence getTextReplacement() {
        return null;
    }

    /** Who wrote the post, where a signature names them; the API's posts name no one here. */
    @Nullable
    public UserProfile getAuthor() {
        return null;
    }

    public boolean isInFaves() {
        return inFaves;
    }

    public void setInFaves(boolean inFaves) {
        this.inFaves = inFaves;
    }
}
