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

    public Owner toOwner() {
        return new Owner(uid, fullName, photo);
    }

    public boolean isGroup() {
        return uid < 0;
    }
}
