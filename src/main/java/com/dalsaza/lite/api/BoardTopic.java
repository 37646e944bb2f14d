package com.dalsaza.lite.api;

import org.json.JSONObject;

/** A topic of a community's board: its title, when it was last written in (seconds), its comments and flags (1: closed). */
public class BoardTopic {
    public int id, updated, commentsCount, flags;
    public String title;

    public BoardTopic(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        updated = json.optInt("updated");
        commentsCount = json.optInt("comments");
        flags = json.optInt("is_closed");
    }
}
