/*
 * Holds a chronicle's size, owner name, text, photo URL, caption, id and link as an image
 * attachment. Its serializer form is eight values, two ints then six strings, which the private
 * constructor reads back in the same order serializeTo writes them. The caption doubles as the
 * display name.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.dto.attachments.ImageAttachment;
import com.vk.dto.common.Attachment;

public class ChronicleAttachment extends Attachment implements ImageAttachment {
    public static final Serializer.Creator<ChronicleAttachment> CREATOR = new Serializer.Creator<ChronicleAttachment>() {
        @Override
        public ChronicleAttachment createFromSerializer(@NonNull Serializer s) {
            return new ChronicleAttachment(s);
        }

        @Override
        public ChronicleAttachment[] newArray(int i) {
            return new ChronicleAttachment[i];
        }
    };
    public String caption;
    public String chronicleId;
    public int height;
    public String ownerName;
    public String photoUrl;
    public String text;
    public String url;
    public int width;

    public ChronicleAttachment(int width, int height, String ownerName, String text, String photoUrl, String caption, String chronicleId, String url) {
        this.width = width;
        this.height = height;
        this.ownerName = ownerName;
        this.photoUrl = photoUrl;
        this.text = text;
        this.caption = caption;
        this.chronicleId = chronicleId;
        this.url = url;
    }

    /**
     * Private, so instances from a stream come only through CREATOR; the read order must match
     * serializeTo exactly.
     */
    private ChronicleAttachment(Serializer s) {
        this.width = s.readInt();
        this.height = s.readInt();
        this.ownerName = s.readString();
        this.text = s.readString();
        this.photoUrl = s.readString();
        this.caption = s.readString();
        this.chronicleId = s.readString();
        this.url = s.readString();
    }

    @Override
    public String getImageUrl() {
        // A non-empty url is used as is; otherwise a fixed prefix is joined to the chronicle id,
        // so an empty url with id 42 gives B|7|42.
        if (this.url.length() > 0) {
            return this.url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("B|7|");
        sb.append(this.chronicleId);
        return sb.toString();
    }

    public void serializeTo(Serializer s) {
        s.writeInt(this.width);
        s.writeInt(this.height);
        s.writeString(this.ownerName);
        s.writeString(this.text);
        s.writeString(this.photoUrl);
        s.writeString(this.caption);
        s.writeString(this.chronicleId);
        s.writeString(this.url);
    }

    /**
     * No resource string is used here; whatever caption the constructor or stream supplied is
     * shown as the name.
     */
    @Override
    public String getDisplayName() {
        return this.caption;
    }
}
