/*
 * Carries a captured photo's file between Android components as a Parcelable, sending only the
 * file's path. CREATOR rebuilds the object from that one string, so writeToParcel and
 * createFromParcel must stay in step.
 */
package com.vk.cameraui.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** What the camera hands on for a photo taken: its file. */
public class CameraPhotoParameters implements Parcelable {
    public static final Creator<CameraPhotoParameters> CREATOR = new Creator<CameraPhotoParameters>() {
        @Override
        public CameraPhotoParameters createFromParcel(Parcel in) {
            return new CameraPhotoParameters(new File(in.readString()));
        }

        @Override
        public CameraPhotoParameters[] newArray(int size) {
            return new CameraPhotoParameters[size];
        }
    };

    private final File file;

    public CameraPhotoParameters(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the path crosses the parcel. The file's bytes stay on disk, and the receiver opens
        // the same path.
        dest.writeString(file.getPath());
    }
}
