package com.vk.dto.profile;

import org.json.JSONObject;

/** The catch-up link a community's header offers for a while: its title, link and colour. */
public class HeaderCatchUpLink {
    private final String title;
    private final String url;
    private final String color;
    /** How long it is offered, in seconds. */
    private final int duration;
    private final String trackCode;

    public HeaderCatchUpLink(JSONObject json) {
        title = json.optString("title");
        url = json.optString("url");
        color = json.optString("color");
        duration = json.optInt("duration");
        trackCode = json.optString("track_code", null);
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getColor() { return color; }
    public int getDuration() { return duration; }
    public String getTrackCode() { return trackCode; }
}
