/*
 * Carries the ids of forwarded messages in a list this object owns. Its serializer form is a count
 * followed by that many ints, which the stream constructor reads back into the list.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

import java.util.ArrayList;
import java.util.List;

public class FwdMessagesAttachment extends Attachment {
    public static final Serializer.Creator<FwdMessagesAttachment> CREATOR = new Serializer.Creator<FwdMessagesAttachment>() {
        @Override
        public FwdMessagesAttachment createFromSerializer(@NonNull Serializer s) {
            return new FwdMessagesAttachment(s);
        }

        @Override
        public FwdMessagesAttachment[] newArray(int i) {
            return new FwdMessagesAttachment[i];
        }
    };
    public final ArrayList<Integer> messageIds = new ArrayList<>();

    public FwdMessagesAttachment(Serializer s) {
        int size = s.readInt();
        for (int i = 0; i < size; i++) {
            this.messageIds.add(Integer.valueOf(s.readInt()));
        }
    }

    public FwdMessagesAttachment(List<Integer> messageIds) {
        // The given ids are copied into the owned list, so later changes to the caller's list
        // don't affect this attachment.
        this.messageIds.addAll(messageIds);
    }

    public void serializeTo(@NonNull Serializer s) {
        // An empty list writes just a zero count, which reads back as an empty list.
        s.writeInt(this.messageIds.size());
        for (int i = 0; i < this.messageIds.size(); i++) {
            s.writeInt(this.messageIds.get(i).intValue());
        }
    }
}
