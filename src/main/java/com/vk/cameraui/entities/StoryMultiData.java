package com.vk.cameraui.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.stories.model.CommonUploadParams;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** What the camera hands the editor, and the editor the publishing: the file of the photo taken, and whom its story goes to. */
public class StoryMultiData implements Parcelable {
    public static final Creator<StoryMultiData> CREATOR = new Creator<StoryMultiData>() {
        @Override
        public StoryMultiData createFromParcel(Parcel in) {
            return new StoryMultiData(new File(in.readString()), (CommonUploadParams) in.readSerializable());
        }

        @Override
        public StoryMultiData[] newArray(int size) {
            return new StoryMultiData[size];
        }
    };

    private final File file;
    private final CommonUploadParams uploadParams;

    public StoryMultiData(File file) {
        this(file, new CommonUploadParams());
    }

    private StoryMultiData(File file, CommonUploadParams uploadParams) {
        this.file = file;
        this.uploadParams = uploadParams;
    }

    public File getFile() {
        return file;
    }

    public CommonUploadParams getUploadParams() {
        return uploadParams;
    }

    /** The files of the stories, one a story. */
    public List<File> getStories() {
        return Collections.singletonList(file);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file.getPath());
        dest.writeSerializable(uploadParams);
    }
}
