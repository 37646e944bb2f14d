package com.vk.dto.user;

import org.json.JSONObject;

/** A user to send a friend request to, and whether it was sent; null where nobody asked yet. */
public class RequestUserProfile extends UserProfile {
    public Boolean requestSent;

    public RequestUserProfile(JSONObject json) {
        super(json);
    }
}
