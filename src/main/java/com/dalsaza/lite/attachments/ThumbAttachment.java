package com.dalsaza.lite.attachments;

/** An attachment shown by a thumbnail. */
public interface ThumbAttachment {
    String getThumbUrl();
}
