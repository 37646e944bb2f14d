/*
 * Parcelable record of one details row: title, subtitle, text, hint, tag, a clickable flag, a type
 * and two intents. The shorter constructors funnel into the seven-argument one, filling the
 * missing text, hint, intent and tag with null and clickable with false. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.vk.profile.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class DetailsItem implements Parcelable {

    public static final Creator<DetailsItem> CREATOR = new Creator<DetailsItem>() {
        @Override
        public DetailsItem createFromParcel(Parcel parcel) {
            return new DetailsItem(parcel);
        }

        @Override
        public DetailsItem[] newArray(int i) {
            return new DetailsItem[i];
        }
    };
    public CharSequence description;
    public String hint;
    public Intent intent;
    public Intent secondaryIntent;
    public String subtitle;
    public String tag;
    public String text;
    public String title;
    /**
     * Defaults to 1; no public constructor sets it, so callers assign it directly, and it is
     * carried through the parcel.
     */
    public int type = 1;
    public boolean clickable;

    DetailsItem(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.text = parcel.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.clickable = parcel.readByte() != 0;
        this.type = parcel.readInt();
        // Both intents are read with Intent's class loader and come back null when null was
        // written.
        this.intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.secondaryIntent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.tag = parcel.readString();
        this.hint = parcel.readString();
    }

    public DetailsItem(String title, String subtitle) {
        this(title, subtitle, null, false, null, null);
    }

    public DetailsItem(String title, String subtitle, Intent intent) {
        this(title, subtitle, null, false, intent, null);
    }

    public DetailsItem(String title, String subtitle, String text, boolean clickable, Intent intent, String tag) {
        this(title, subtitle, text, null, clickable, intent, tag);
    }

    public DetailsItem(String title, String subtitle, String text, String hint, boolean clickable, Intent intent, String tag) {
        this.subtitle = subtitle;
        this.intent = intent;
        this.tag = tag;
        this.clickable = clickable;
        this.text = text;
        this.title = title;
        this.hint = hint;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.text);
        parcel.writeByte(this.clickable ? (byte) 1 : 0);
        parcel.writeInt(this.type);
        parcel.writeParcelable(this.intent, 0);
        parcel.writeParcelable(this.secondaryIntent, 0);
        parcel.writeString(this.tag);
        parcel.writeString(this.hint);
    }
}
