package com.vk.dto.newsfeed;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;

/** Who a feed item belongs to: a user or a community (negative uid), with name, photo and verification. */
public class Owner extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<Owner> CREATOR = new Serializer.Creator<Owner>() {
        @Override
        public Owner createFromSerializer(Serializer s) {
            return new Owner(s.readInt(), s.readString(), s.readString(), s.<VerifyInfo>readSerializable(null));
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

    private final int uid;
    private final String name;
    private final String avatar;
    private final VerifyInfo verifyInfo;
    /** Stories settings: an owner whose place can't be changed, one left out of the feed. */
    private boolean locked, excluded;

    public Owner(int uid, String name, String avatar, VerifyInfo verifyInfo) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.verifyInfo = verifyInfo;
    }

    public Owner(int uid, String name, String avatar) {
        this(uid, name, avatar, null);
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    /** The photo (one size is kept). */
    public String getPhotoUrl(int size) {
        return avatar;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(uid);
        s.writeString(name);
        s.writeString(avatar);
        s.writeSerializable(verifyInfo);
    }
}
