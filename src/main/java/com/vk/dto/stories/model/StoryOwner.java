package com.vk.dto.stories.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.serialize.Serializer;
import com.vk.dto.user.UserProfile;

import java.util.Calendar;

/** Whose stories these are: a user, or a community shown as one (negative uid). */
public class StoryOwner extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<StoryOwner> CREATOR = new Serializer.Creator<StoryOwner>() {
        @Override
        public StoryOwner createFromSerializer(@NonNull Serializer s) {
            UserProfile profile = new UserProfile();
            profile.uid = s.readInt();
            profile.fullName = s.readString();
            profile.photo = s.readString();
            return new StoryOwner(profile);
        }

        @Override
        public StoryOwner[] newArray(int size) {
            return new StoryOwner[size];
        }
    };

    /** A user's stories, a community's, or an event's. */
    public enum Type {
        PROFILE, GROUP, EVENT
    }

    public UserProfile userProfile;
    /** The community, for a community's stories. */
    @Nullable
    public com.vk.dto.group.Group group;

    public StoryOwner(UserProfile profile) {
        this.userProfile = profile;
    }

    /** A community, shown by its negative id. */
    public StoryOwner(com.vk.dto.group.Group group) {
        this(new UserProfile());
        userProfile.uid = -group.id;
        userProfile.fullName = group.name;
        userProfile.photo = group.photo;
        this.group = group;
    }

    public Type getType() {
        return group == null ? Type.PROFILE : group.type == 1 ? Type.EVENT : Type.GROUP;
    }

    public String getPhoto() {
        return userProfile.photo;
    }

    /** The name in the genitive; the app's language declines no names. */
    public String getNameGen() {
        return getName();
    }

    /** A user's birthday (d.m or d.m.yyyy) is today. */
    public boolean isBirthdayToday() {
        Calendar today = Calendar.getInstance();
        String day = today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + ".";
        return userProfile.birthday != null && (userProfile.birthday + ".").startsWith(day);
    }

    public int getId() {
        return userProfile.uid;
    }

    public String getName() {
        return userProfile.fullName;
    }

    @Override
    public void serializeTo(@NonNull Serializer s) {
        s.writeInt(userProfile.uid);
        s.writeString(userProfile.fullName);
        s.writeString(userProfile.photo);
    }
}
