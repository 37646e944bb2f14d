package com.vk.silentauth;

import android.os.Parcel;
import android.os.Parcelable;

/** A signed-in user that another app of the maker may sign in as without asking: the user's id and token. */
public class SilentAuthInfo implements Parcelable {
    public final int userId;
    public final String token;

    public SilentAuthInfo(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SilentAuthInfo> CREATOR = new Creator<SilentAuthInfo>() {
        @Override
        public SilentAuthInfo createFromParcel(Parcel in) {
            return new SilentAuthInfo(in.readInt(), in.readString());
        }

        @Override
        public SilentAuthInfo[] newArray(int size) {
            return new SilentAuthInfo[size];
        }
    };
}
