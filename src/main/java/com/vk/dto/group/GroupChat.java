package com.vk.dto.group;

import org.json.JSONObject;

/** A community's chat: its title, photo and invite link, its members, who is active there and when it was last written in. */
public class GroupChat {
    public final int chatId;
    public final String title, avatarUrl, inviteLink;
    public final int membersCount, activityCount;
    public final boolean isActive;
    public final long lastMessageTime;

    public GroupChat(JSONObject json) {
        chatId = json.optInt("chat_id");
        title = json.optString("title");
        avatarUrl = json.optString("photo", null);
        inviteLink = json.optString("invite_link");
        membersCount = json.optInt("members_count");
        activityCount = json.optInt("activity_count");
        isActive = activityCount > 0;
        lastMessageTime = json.optLong("update_time");
    }
}
