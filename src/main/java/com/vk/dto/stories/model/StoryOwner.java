package com.vk.dto.stories.model;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.dto.user.UserProfile;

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

    public UserProfile userProfile;

    public StoryOwner(UserProfile profile) {
        this.userProfile = profile;
    }

    /** A community, shown by its negative id. */
    public StoryOwner(com.vk.dto.group.Group group) {
        this(new UserProfile());
        userProfile.uid = -group.id;
        userProfile.fullName = group.name;
        userProfile.photo = group.photo;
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
