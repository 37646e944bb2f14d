package com.vk.dto.group;

import org.json.JSONObject;

/** A community: its id, name and photo; equal when of the same id. */
public class Group {
    public int id;
    public String name;
    public String photo;
    /** 1 for an event, 0 for any other community. */
    public int type;
    /** Whether the user saved the community in their bookmarks. */
    public boolean isFavorite;
    /** Why the community is closed down ("deleted", "banned"), or null. */
    public String deactivated;
    public boolean isClosed;
    /** Whether the user may post on the community's wall. */
    public boolean canPost;
    /** The user's role in the community: 0 none, 1 moderator, 2 editor, 3 administrator. */
    public int adminLevel;
    /** An event's start and end (seconds; 0 when not set). */
    public int startTime, finishTime;

    public Group() {
    }

    public Group(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        photo = json.optString("photo_100", json.optString("photo_50", null));
        type = "event".equals(json.optString("type")) ? 1 : 0;
        isFavorite = json.optInt("is_favorite") == 1;
        deactivated = json.optString("deactivated", null);
        isClosed = json.optInt("is_closed") != 0;
        canPost = json.optInt("can_post") == 1;
        adminLevel = json.optInt("admin_level");
        startTime = json.optInt("start_date");
        finishTime = json.optInt("finish_date");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Group && ((Group) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
