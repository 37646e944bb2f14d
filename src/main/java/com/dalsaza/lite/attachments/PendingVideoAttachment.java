/*
 * Wraps a local video waiting to be uploaded and turns it into a video upload task aimed at a
 * target and a user id. The upload id is generated per instance and is not serialized, so an
 * instance restored from the serializer or from draft JSON gets a new one. Width and height are
 * plain settable fields, not read from the file, and are not serialized either.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;

import com.vk.api.video.VideoSave;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.VideoFileFactory;
import com.vk.log.L;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.upload.Upload;
import com.dalsaza.lite.upload.tasks.VideoUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingVideoAttachment extends VideoAttachment implements PendingAttachment, PostingDraftJsonItem {
    public static final Serializer.Creator<PendingVideoAttachment> CREATOR = new Serializer.Creator<PendingVideoAttachment>() {
        @Override
        public PendingVideoAttachment createFromSerializer(@NonNull Serializer s) {
            return new PendingVideoAttachment(s);
        }

        @Override
        public PendingVideoAttachment[] newArray(int i) {
            return new PendingVideoAttachment[i];
        }
    };
    private int height;
    private int uploadId = Upload.generateId();
    private final int userId;
    private int width;

    private final VideoSave.Target target;

    @NonNull
    public static PendingVideoAttachment fromJson(@NonNull JSONObject json) {
        // Draft entries always come back as post uploads for the current account, whatever target
        // they were saved with.
        return new PendingVideoAttachment(VideoFileFactory.parse(json.optJSONObject("video")), VideoSave.Target.POST, VKAccountManager.getCurrent().getUid());
    }

    public PendingVideoAttachment(VideoFile videoFile, VideoSave.Target target, int i) {
        super(videoFile);
        this.target = target;
        // a non-negative id is replaced by the current account's id
        this.userId = i >= 0 ? VKAccountManager.getCurrent().getUid() : i;
    }

    public PendingVideoAttachment(Serializer s) {
        super(s);
        // The target is stored as its enum ordinal, so reordering the constants of
        // VideoSave.Target changes what previously saved data reads back as.
        this.target = VideoSave.Target.values()[s.readInt()];
        this.userId = s.readInt();
    }

    @Override
    @NonNull
    public JSONObject toJson() {
        JSONObject json = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            // If building the video JSON throws, the exception is logged and the draft object
            // lacks the video entry.
            json.put("video", getVideo().toJSONObject());
        } catch (JSONException ex) {
            L.logException(ex);
        }
        return json;
    }

    @Override
    public int getUploadId() {
        return this.uploadId;
    }

    @Override
    public VideoUploadTask createUploadTask() {
        VideoFile video = getVideo();
        // The description is passed as empty, and the task takes this attachment's upload id so
        // both share one id.
        VideoUploadTask uploadTask = new VideoUploadTask(video.filePath, video.title, "", this.target, this.userId, false);
        uploadTask.setTaskId(this.uploadId);
        return uploadTask;
    }

    @Override
    public void serializeTo(@NonNull Serializer serializer) {
        // Parent fields come first because the serializer constructor reads them through super
        // before target and userId.
        super.serializeTo(serializer);
        serializer.writeInt(this.target.ordinal());
        serializer.writeInt(this.userId);
    }

    @Override
    public void setUploadId(int i) {
        this.uploadId = i;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public int getId() {
        return getVideo().videoId;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setWidth(int i) {
        this.width = i;
    }
}
