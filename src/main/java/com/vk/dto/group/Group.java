package com.vk.dto.group;

import org.json.JSONObject;

/** A community: its id, name and photo. */
public class Group {
    public int id;
    public String name;
    public String photo;
    /** 1 for an event, 0 for any other community. */
    public int type;
    /** Whether the user saved the community in their bookmarks. */
    public boolean isFavorite;

    public Group(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        photo = json.optString("photo_100", json.optString("photo_50", null));
        type = "event".equals(json.optString("type")) ? 1 : 0;
        isFavorite = json.optInt("is_favorite") == 1;
    }
}
