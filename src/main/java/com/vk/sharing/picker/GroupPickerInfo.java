package com.vk.sharing.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the "post as" picker shows: the owner one posts as now (ownerId), the community whose wall
 * it is (targetId), and whether other communities are offered, only those one may post in.
 */
public final class GroupPickerInfo implements Parcelable {
    public int ownerId;
    public int targetId;
    public boolean showGroups;
    public boolean postableOnly;

    public GroupPickerInfo() {
    }

    private GroupPickerInfo(Parcel in) {
        ownerId = in.readInt();
        targetId = in.readInt();
        showGroups = in.readInt() != 0;
        postableOnly = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ownerId);
        out.writeInt(targetId);
        out.writeInt(showGroups ? 1 : 0);
        out.writeInt(postableOnly ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupPickerInfo> CREATOR = new Creator<GroupPickerInfo>() {
        @Override
        public GroupPickerInfo createFromParcel(Parcel in) {
            return new GroupPickerInfo(in);
        }

        @Override
        public GroupPickerInfo[] newArray(int size) {
            return new GroupPickerInfo[size];
        }
    };
}
