package com.vk.dto.polls;

import android.graphics.Color;

import org.json.JSONObject;

import java.io.Serializable;

/** A poll's background: its id and main colour. Backgrounds with the same id are equal. */
public class PollBackground implements Serializable {
    private final int id;
    private final int color;

    public PollBackground(JSONObject json) {
        id = json.optInt("id");
        String hex = json.optString("color");
        color = hex.isEmpty() ? Color.WHITE : Color.parseColor("#" + (hex.startsWith("#") ? hex.substring(1) : hex));
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((PollBackground) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** The background of the API's type: photo, gradient or tile. */
    public static PollBackground parse(JSONObject json) {
        switch (json.optString("type")) {
            case "photo":
                return new PhotoPoll(json);
            case "gradient":
                return new PollGradient(json);
            case "tile":
                return new PollTile(json);
            default:
                return new PollBackground(json);
        }
    }
}
