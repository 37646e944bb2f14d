package com.vk.dto.newsfeed.entries;

import com.vk.dto.newsfeed.Owner;

import org.json.JSONObject;

/** A wall post of the API: its ids, text, type (post, post_ads, ...), the owner it is from and whether the user saved it. */
public class Post extends NewsEntry {
    private final int ownerId;
    private final int postId;
    private final String text;
    private final String type;
    private final Owner owner;
    private boolean inFaves;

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

    public boolean isInFaves() {
        return inFaves;
    }

    public void setInFaves(boolean inFaves) {
        this.inFaves = inFaves;
    }
}
