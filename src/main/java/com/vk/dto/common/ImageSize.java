package com.vk.dto.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One size of an image: its address, size in pixels and size letter. */
public class ImageSize implements Serializable {
    private final String url;
    private final int width;
    private final int height;
    private final String type;

    public ImageSize(String url, int width, int height, String type) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getArea() {
        return width * height;
    }

    public String getType() {
        return type;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url).put("width", width).put("height", height).put("type", type);
    }

    /** The API's size letter for an image of this size: s, m, x, y, z or w. */
    public static String typeForSize(int width, int height) {
        int side = Math.max(width, height);
        if (side <= 75) return "s";
        if (side <= 130) return "m";
        if (side <= 604) return "x";
        if (side <= 807) return "y";
        if (side <= 1080) return "z";
        return "w";
    }

    public static ImageSize parse(JSONObject json) {
        return new ImageSize(json.optString("url"), json.optInt("width"), json.optInt("height"), json.optString("type"));
    }
}
