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

    public Article(JSONObject json, Owner owner) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        title = json.optString("title");
        url = json.optString("view_url");
        state = json.optString("state", "available");
        favorite = json.optInt("is_favorite") == 1;
        this.owner = owner;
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
