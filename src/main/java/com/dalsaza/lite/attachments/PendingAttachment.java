package com.dalsaza.lite.attachments;

import com.dalsaza.lite.upload.UploadTask;

/** An attachment whose media is still to be uploaded, by the task it creates. */
public interface PendingAttachment {
    int getUploadId();

    void setUploadId(int id);

    UploadTask<?> createUploadTask();
}
