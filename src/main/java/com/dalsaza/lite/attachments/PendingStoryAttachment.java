/*
 * Bundles a recorded story's media with its common and story-specific upload parameters, so the
 * whole set can be written to and read back through the serializer. Getters expose the two
 * parameter objects and pass through to the media data for the file, the video encoder settings
 * and the caption.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.cameraui.entities.StoryMediaData;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.File;

public class PendingStoryAttachment extends Attachment {
    public static final Serializer.Creator<PendingStoryAttachment> CREATOR = new Serializer.Creator<PendingStoryAttachment>() {
        @Override
        public PendingStoryAttachment createFromSerializer(@NonNull Serializer s) {
            return new PendingStoryAttachment(s);
        }

        @Override
        public PendingStoryAttachment[] newArray(int i) {
            return new PendingStoryAttachment[i];
        }
    };
    private final CommonUploadParams commonParams;
    /**
     * Every media getter dereferences this field, so it must be non-null when getFile,
     * getVideoParameters or getCaption is called.
     */
    private final StoryMediaData media;
    private final StoryUploadParams uploadParams;

    public PendingStoryAttachment(StoryMediaData storyMediaData, CommonUploadParams commonUploadParams, StoryUploadParams storyUploadParams) {
        this.media = storyMediaData;
        this.commonParams = commonUploadParams;
        this.uploadParams = storyUploadParams;
    }

    /**
     * Reads the three objects in the order serializeTo writes them: media, common params, upload
     * params.
     */
    public PendingStoryAttachment(Serializer serializer) {
        this.media = (StoryMediaData) serializer.readSerializable(StoryMediaData.class.getClassLoader());
        this.commonParams = (CommonUploadParams) serializer.readSerializable(CommonUploadParams.class.getClassLoader());
        this.uploadParams = (StoryUploadParams) serializer.readSerializable(StoryUploadParams.class.getClassLoader());
    }

    public CommonUploadParams getCommonParams() {
        return this.commonParams;
    }

    @Nullable
    public File getFile() {
        // Null when the media data holds no file.
        return this.media.getMediaFile();
    }

    public StoryUploadParams getUploadParams() {
        return this.uploadParams;
    }

    @Nullable
    public CameraVideoEncoder.Parameters getVideoParameters() {
        // Null when the media data carries no encoder settings, as the annotation allows.
        return this.media.getVideoEncoderParameters();
    }

    public void serializeTo(@NonNull Serializer serializer) {
        // This write order is the contract with the serializer constructor; a change here needs
        // the same change there.
        serializer.writeSerializable(this.media);
        serializer.writeSerializable(this.commonParams);
        serializer.writeSerializable(this.uploadParams);
    }

    public String getCaption() {
        // The caption comes from the media data, not from either parameter object.
        return this.media.getMediaCaption();
    }
}
