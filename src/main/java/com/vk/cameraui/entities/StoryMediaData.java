package com.vk.cameraui.entities;

import androidx.annotation.Nullable;

import com.vk.core.serialize.Serializer;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A story's media as it waits to be sent: the file, and for a video the encoder's settings (kept
 * through Serializer inside this object's own serialized form).
 */
public class StoryMediaData implements Serializable {
    private final File mediaFile;
    @Nullable
    private final String mediaCaption;
    @Nullable
    private transient CameraVideoEncoder.Parameters videoEncoderParameters;

    public StoryMediaData(File mediaFile, @Nullable CameraVideoEncoder.Parameters videoEncoderParameters, @Nullable String mediaCaption) {
        this.mediaFile = mediaFile;
        this.videoEncoderParameters = videoEncoderParameters;
        this.mediaCaption = mediaCaption;
    }

    /** A video story, encoded from the parameters' input; the editor gives it no caption. */
    public static StoryMediaData create(CameraVideoEncoder.Parameters parameters, StoryUploadParams uploadParams) {
        return new StoryMediaData(parameters.getInputFile(), parameters, null);
    }

    @Nullable
    public File getMediaFile() {
        return mediaFile;
    }

    @Nullable
    public CameraVideoEncoder.Parameters getVideoEncoderParameters() {
        return videoEncoderParameters;
    }

    @Nullable
    public String getMediaCaption() {
        return mediaCaption;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Serializer.toOutputStream(new DataOutputStream(out)).writeStreamParcelable(videoEncoderParameters);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        videoEncoderParameters = Serializer.fromInputStream(new DataInputStream(in)).readStreamParcelable(getClass().getClassLoader());
    }
}
