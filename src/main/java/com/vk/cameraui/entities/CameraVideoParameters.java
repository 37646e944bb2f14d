package com.vk.cameraui.entities;

import android.os.Parcel;

import java.io.File;

/** What the camera hands on for a video recorded: its file, as for a photo. */
public class CameraVideoParameters extends CameraPhotoParameters {
    public static final Creator<CameraVideoParameters> CREATOR = new Creator<CameraVideoParameters>() {
        @Override
        public CameraVideoParameters createFromParcel(Parcel in) {
            return new CameraVideoParameters(new File(in.readString()));
        }

        @Override
        public CameraVideoParameters[] newArray(int size) {
            return new CameraVideoParameters[size];
        }
    };

    public CameraVideoParameters(File file) {
        super(file);
    }
}
