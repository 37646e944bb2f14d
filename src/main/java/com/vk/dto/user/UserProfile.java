package com.vk.dto.user;

import com.vk.dto.newsfeed.Owner;

import android.os.Bundle;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;

import org.json.JSONObject;

/** A user, or a community shown as one (negative uid): its names, photo and online state; it travels as its names, photo and city. */
public class UserProfile extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<UserProfile> CREATOR = new Serializer.Creator<UserProfile>() {
        @Override
        public UserProfile createFromSerializer(Serializer s) {
            UserProfile profile = new UserProfile();
            profile.uid = s.readInt();
            profile.firstName = s.readString();
            profile.lastName = s.readString();
            profile.fullName = s.readString();
            profile.photo = s.readString();
            profile.city = s.readString();
            return profile;
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /** No user: what a request for a user that a code doesn't name gives. */
    public static final UserProfile EMPTY = new UserProfile();

    public int uid;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;
    /** The address name of the user's page, as the API gives it ("domain", "screen_name"). */
    public String domain, screenName;
    /** The city, country, university, current job and birthday (d.m or d.m.yyyy) the user gave. */
    public String city, country, university, career, birthday;
    public boolean female;
    /** 0: none, 1: request sent, 2: request received, 3: friends. */
    public int friendStatus;
    public String mobilePhone, phone;
    public OnlineInfo online = VisibleStatus.EMPTY;
    /** Further values by name, such as the name in each grammatical case ("name_gen", "first_name_dat"). */
    public Bundle extras = new Bundle();
    public VerifyInfo verifyInfo = new VerifyInfo(false);
    /** Whether the user saved this one in their bookmarks. */
    public boolean bookmarked;
    /** A friend of the signed-in user, or a community they are in. */
    public boolean isFriend;
    /** May the signed-in user write to this one. */
    public boolean canWriteMessage;
    /** The search's line about this one (a city, a community's kind). */
    public String info = "";
    /** The name as titles show it ("Gifts of ..."). */
    public String titleName;
    /** Whether the viewer may see the user's gifts. */
    public boolean canSeeGifts;
    /** The statistics' code of where this one was shown. */
    public String trackCode;
    public ObjectType objectType;

    /** What a search result is, by its type in the statistics. */
    public enum ObjectType {
        USER("user"), GROUP("group"), APP("app"), UNKNOWN("unknown");

        public final String type;

        ObjectType(String type) {
            this.type = type;
        }
    }

    public UserProfile() {
    }

    /** Reads a user object of the API. */
    public UserProfile(JSONObject json) {
        uid = json.optInt("id");
        firstName = json.optString("first_name");
        lastName = json.optString("last_name");
        fullName = (firstName + " " + lastName).trim();
        photo = json.optString("photo_100", json.optString("photo_50", null));
        domain = json.optString("domain", null);
        screenName = json.optString("screen_name", null);
        JSONObject city = json.optJSONObject("city");
        this.city = city != null ? city.optString("title", null) : null;
        JSONObject country = json.optJSONObject("country");
        this.country = country != null ? country.optString("title", null) : null;
        university = json.optString("university_name", null);
        birthday = json.optString("bdate", null);
        female = json.optInt("sex") == 1;
        friendStatus = json.optInt("friend_status");
        mobilePhone = json.optString("mobile_phone", null);
        phone = json.optString("home_phone", null);
        online = new VisibleStatus(json.optInt("online") == 1, json.optInt("online_mobile") == 1 ? Platform.MOBILE : Platform.WEB);
        bookmarked = json.optInt("is_favorite") == 1;
        isFriend = json.optInt("is_friend") == 1;
        verifyInfo = new VerifyInfo(json.optInt("verified") == 1);
        canWriteMessage = json.optInt("can_write_private_message") == 1;
        info = json.optString("info");
        titleName = json.optString("first_name_gen", fullName);
        canSeeGifts = json.optInt("can_see_gifts") == 1;
        trackCode = json.optString("track_code", null);
        objectType = ObjectType.USER;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(uid);
        s.writeString(firstName);
        s.writeString(lastName);
        s.writeString(fullName);
        s.writeString(photo);
        s.writeString(city);
    }

    /** The city the user gave, where the answer names one. */
    public int getUid() {
        return uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCityName() {
        return city;
    }

    public OnlineInfo getOnlineInfo() {
        return online;
    }

    public void setOnlineInfo(OnlineInfo online) {
        this.online = online;
    }

    public boolean canWriteMessage() {
        return canWriteMessage;
    }

    public Owner toOwner() {
        return new Owner(uid, fullName, photo);
    }

    public boolean isGroup() {
        return uid < 0;
    }
}
