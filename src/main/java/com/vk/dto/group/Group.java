package com.vk.dto.group;

import org.json.JSONObject;

/** A community: its id, name and photo. */
public class Group {
    public int id;
    public String name;
    public String photo;

    public Group(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        photo = json.optString("photo_100", json.optString("photo_50", null));
    }
}
