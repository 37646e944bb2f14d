package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

/** A graffiti drawn on the device, in the file at fileUri, not yet saved on the server. */
public class PendingGraffitiAttachment extends Attachment {
    public final String fileUri;

    public PendingGraffitiAttachment(String fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(fileUri);
    }
}
