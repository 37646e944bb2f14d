package com.vk.dto.articles;

import com.vk.dto.newsfeed.Owner;

import org.json.JSONObject;

/** An article of the site: its ids, title, page, owner, who may read it (state) and whether the user saved it. */
public class Article {
    private final int id;
    private final int ownerId;
    private final String title;
    private final String url;
    private final String state;
    private final Owner owner;
    private boolean favorite;
    /** Its cover in its sizes (empty when it has none) and how many liked it. */
    private final com.vk.dto.common.Image cover;
    private final int likes;

    public Article(JSONObject json, Owner owner) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        title = json.optString("title");
        url = json.optString("view_url");
        state = json.optString("state", "available");
        favorite = json.optInt("is_favorite") == 1;
        this.owner = owner;
        JSONObject photo = json.optJSONObject("photo");
        cover = com.vk.dto.common.Image.Companion.parse(photo != null ? photo.optJSONArray("sizes") : null);
        likes = json.optInt("likes");
    }

    public boolean hasCover() {
        return !cover.isEmpty();
    }

    public String getCoverUrl(int width) {
        com.vk.dto.common.ImageSize size = cover.getImageByWidth(width);
        return size != null ? size.getUrl() : null;
    }

    public int getLikes() {
        return likes;
    }

    public int getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Owner getOwner() {
        return owner;
    }

    public boolean isAccessible() {
        return "available".equals(state);
    }

    /** Its owner keeps it out of search and links. */
    public boolean isNotIndexed() {
        return "not_indexed".equals(state);
    }

    /** Only the owner's admins may read it. */
    public boolean isAdminOnly() {
        return "admin_only".equals(state);
    }

    public boolean isDeleted() {
        return "deleted".equals(state);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
