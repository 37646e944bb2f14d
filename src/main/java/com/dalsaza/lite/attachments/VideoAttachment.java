/*
 * Wraps a VideoFile as an attachment. CREATOR rebuilds it from a stream through the Serializer
 * constructor, which reads exactly what serializeTo writes: the video alone.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.VideoFile;

/** A video attached to a post or message. */
public class VideoAttachment extends Attachment {
    public static final Serializer.Creator<VideoAttachment> CREATOR = new Serializer.Creator<VideoAttachment>() {
        @Override
        public VideoAttachment createFromSerializer(@NonNull Serializer s) {
            return new VideoAttachment(s);
        }

        @Override
        public VideoAttachment[] newArray(int i) {
            return new VideoAttachment[i];
        }
    };
    private final VideoFile video;
    /** An attachment shown along with the video, where it has one. */
    private Attachment shitAttachment;

    public VideoAttachment(VideoFile video) {
        this.video = video;
    }

    /**
     * Reads back the video written by serializeTo. shitAttachment is not part of the stream, so it
     * stays null here.
     */
    public VideoAttachment(Serializer s) {
        this.video = s.readSerializable(VideoFile.class.getClassLoader());
    }

    public VideoFile getVideo() {
        return video;
    }

    public void setShitAttachment(Attachment attachment) {
        this.shitAttachment = attachment;
    }

    /**
     * Width and height come straight from the video, so video must not be null when these are
     * called.
     */
    public int getWidth() {
        return video.width;
    }

    public int getHeight() {
        return video.height;
    }

    @Override
    public void serializeTo(@NonNull Serializer s) {
        s.writeSerializable(video);
    }

    @Override
    public int getWeight() {
        // Ranks this among attachments by the weight AttachmentWeights gives videos.
        return AttachmentWeights.VIDEO;
    }

    /** How the API names the video: video{owner}_{id}, with _{access key} where it has one. */
    @Override
    public String toString() {
        // For example, owner -5, id 10 and access key ab give video-5_10_ab; with no key, the
        // result is video-5_10.
        return "video" + video.ownerId + "_" + video.videoId + (video.accessKey != null ? "_" + video.accessKey : "");
    }
}
