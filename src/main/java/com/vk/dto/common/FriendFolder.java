/*
 * Holds a friend list's id and name, given directly or read from JSON.
 */
package com.vk.dto.common;

import org.json.JSONObject;

/** A named list that the user sorts friends into. */
public final class FriendFolder {
    private final int id;
    private final String name;

    public FriendFolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A missing key gives id 0 or an empty name.
     */
    public FriendFolder(JSONObject json) {
        this(json.optInt("id"), json.optString("name"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
