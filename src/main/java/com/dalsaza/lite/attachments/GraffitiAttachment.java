/*
 * Keeps a saved graffiti's owner and id, and writes them to the stream as two ints.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

/** A graffiti (a drawing) saved on the server, as doc<owner>_<id>. */
public class GraffitiAttachment extends Attachment {
    public final int ownerId;
    public final int id;

    public GraffitiAttachment(int ownerId, int id) {
        this.ownerId = ownerId;
        this.id = id;
    }

    @Override
    public void serializeTo(Serializer s) {
        // Owner first, then id; whatever reads this back must take them in the same order.
        s.writeInt(ownerId);
        s.writeInt(id);
    }

    @Override
    public String toString() {
        // For example, owner 3 and id 7 give doc3_7.
        return "doc" + ownerId + "_" + id;
    }
}
