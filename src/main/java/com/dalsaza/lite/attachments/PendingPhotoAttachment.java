/*
 * Holds a local image that is waiting to be uploaded. It measures the image's displayed width and
 * height once, at construction, and builds a wall or message upload task on demand. The file URI
 * is its identity: equality, hashing, draft JSON and the thumbnail all use it. Callers set the
 * group id and wall flag before calling createUploadTask, because the task is built from them. The
 * upload id follows whichever task was created last.
 */
package com.dalsaza.lite.attachments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import base.helpers.graphics.images.ImageHelper;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.common.Attachment;
import com.vk.log.L;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.upload.Upload;
import com.dalsaza.lite.upload.UploadTask;
import com.dalsaza.lite.upload.tasks.MessagesPhotoUploadTask;
import com.dalsaza.lite.upload.tasks.PhotoUploadTask;
import com.dalsaza.lite.upload.tasks.WallPhotoUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingPhotoAttachment extends Attachment implements ThumbAttachment, PendingAttachment, PostingDraftJsonItem {
    public static final Serializer.Creator<PendingPhotoAttachment> CREATOR = new Serializer.Creator<PendingPhotoAttachment>() {
        @Override
        public PendingPhotoAttachment createFromSerializer(@NonNull Serializer s) {
            return new PendingPhotoAttachment(s);
        }

        @Override
        public PendingPhotoAttachment[] newArray(int i) {
            return new PendingPhotoAttachment[i];
        }
    };
    /**
     * Content or file URI string of the picked image. It is parsed with Uri.parse for measuring
     * and passed unchanged to the upload tasks.
     */
    private final String fileUri;
    private int groupId;
    private final int height;
    private final long sortKey;
    private int uploadId;
    private boolean wallUpload;
    private final int width;

    @NonNull
    public static PendingPhotoAttachment fromJson(@NonNull JSONObject json) {
        // Only the URI is read back, so the instance gets a fresh upload id and measures the file
        // again.
        return new PendingPhotoAttachment(json.optString("file_uri"));
    }

    /**
     * Reads the dimensions through the content resolver of the application context, so the file is
     * opened on the calling thread. Any failure is logged and both sizes end up as 0.
     */
    public PendingPhotoAttachment(String fileUri) {
        this.sortKey = 0L;
        this.uploadId = Upload.generateId();
        this.fileUri = fileUri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        int i = 0;
        try {
            Uri uri = Uri.parse(this.fileUri);
            Context context = AppContextHolder.context;
            ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (openFileDescriptor != null) {
                BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor(), null, options);
                openFileDescriptor.close();
                // Rotation is read only when the descriptor opened; otherwise it stays 0 and no
                // swap happens.
                i = ImageHelper.INSTANCE.getRotationDegrees(context, uri);
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
        // width and height are swapped for images rotated by 90 or 270 degrees
        boolean rotated = i == 90 || i == 270;
        // Example: a 4000x3000 file with rotation 90 gives width 3000 and height 4000. A decode
        // failure reports -1, which is stored as 0.
        this.width = options.outWidth == -1 ? 0 : rotated ? options.outHeight : options.outWidth;
        this.height = options.outHeight == -1 ? 0 : rotated ? options.outWidth : options.outHeight;
    }

    /**
     * Field order must match serializeTo: fileUri, uploadId, width, height. groupId and
     * wallUpload are not stored, so a restored instance always uploads as a message photo.
     */
    private PendingPhotoAttachment(Serializer s) {
        this.sortKey = 0L;
        this.fileUri = s.readString();
        this.uploadId = s.readInt();
        this.width = s.readInt();
        this.height = s.readInt();
    }

    public long getSortKey() {
        return this.sortKey;
    }

    @NonNull
    public JSONObject toJson() {
        // A JSONException while adding the URI is only logged, and the base object is returned
        // without it.
        JSONObject json = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            json.put("file_uri", this.fileUri);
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
    public PhotoUploadTask<PhotoAttachment> createUploadTask() {
        // A wall task keeps its own id, which is then copied into uploadId. A message task is
        // given the current uploadId first, so the copy leaves the value unchanged.
        UploadTask task;
        if (this.wallUpload) {
            task = new WallPhotoUploadTask(this.fileUri, this.groupId);
        } else {
            task = new MessagesPhotoUploadTask(this.fileUri);
            task.setTaskId(this.uploadId);
        }
        this.uploadId = task.getTaskId();
        return (PhotoUploadTask) task;
    }

    public void serializeTo(@NonNull Serializer serializer) {
        serializer.writeString(this.fileUri);
        serializer.writeInt(this.uploadId);
        serializer.writeInt(this.width);
        serializer.writeInt(this.height);
    }

    @Override
    public void setUploadId(int i) {
        this.uploadId = i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PendingPhotoAttachment.class != obj.getClass()) {
            return false;
        }
        PendingPhotoAttachment pendingPhotoAttachment = (PendingPhotoAttachment) obj;
        String uri = this.fileUri;
        // A null URI never equals another instance, even one that also has a null URI; then only
        // identity matches.
        return uri != null && uri.equals(pendingPhotoAttachment.fileUri);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        String uri = this.fileUri;
        return uri == null ? 0 : uri.hashCode();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setWallUpload(boolean wallUpload) {
        this.wallUpload = wallUpload;
    }

    public String getFileUri() {
        return this.fileUri;
    }

    @Override
    public String getThumbUrl() {
        // The local URI doubles as the thumbnail source, so previews load straight from the picked
        // file.
        return this.fileUri;
    }

    @Override
    public int getWeight() {
        return AttachmentWeights.PHOTO;
    }
}
