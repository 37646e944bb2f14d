package com.vk.dto.groups;

import org.json.JSONObject;

/** A warning a community shows before its page: a title and a text the user confirms or leaves. */
public class WarningNotification {
    public final int id;
    public final String title;
    public final String text;

    public WarningNotification(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        text = json.optString("text");
    }
}
