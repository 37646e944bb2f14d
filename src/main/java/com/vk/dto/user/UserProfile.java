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
            profile.cityName = s.readString();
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
    private String cityName;
    public OnlineInfo online = VisibleStatus.EMPTY;
    /** Further values by name, such as the name in each grammatical case ("name_gen", "first_name_dat"). */
    public Bundle extras = new Bundle();
    public VerifyInfo verifyInfo;
    /** Whether the user saved this one in their bookmarks. */
    public boolean bookmarked;
    /** A friend of the signed-in user, or a community they are in. */
    public boolean isFriend;
    /** May the signed-in user write to this one. */
    public boolean canWriteMessage;
    /** The search's line about this one (a city, a community's kind). */
    public String info = "";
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
        JSONObject city = json.optJSONObject("city");
        cityName = city != null ? city.optString("title", null) : null;
        online = new VisibleStatus(json.optInt("online") == 1);
        bookmarked = json.optInt("is_favorite") == 1;
        isFriend = json.optInt("is_friend") == 1;
        canWriteMessage = json.optInt("can_write_private_message") == 1;
        info = json.optString("info");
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
        s.writeString(cityName);
    }

    /** The city the user gave, where the answer names one. */
    public String getCityName() {
        return cityName;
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
