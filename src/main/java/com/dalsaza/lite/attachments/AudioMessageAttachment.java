/*
 * Describes a voice message as a document attachment that also carries two playback URLs, a
 * duration and a waveform byte array. It can be built from a Document, from raw values or from a
 * serializer stream. serializeTo writes the parent's document fields first and then its own four,
 * the same order the serializer constructor reads them back in.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsaza.lite.R;
import com.vk.api.base.Document;
import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;

public class AudioMessageAttachment extends DocumentAttachment {
    public static final Serializer.Creator<AudioMessageAttachment> CREATOR = new Serializer.Creator<AudioMessageAttachment>() {
        @Override
        public AudioMessageAttachment createFromSerializer(@NonNull Serializer s) {
            return new AudioMessageAttachment(s);
        }

        @Override
        @NonNull
        public AudioMessageAttachment[] newArray(int size) {
            return new AudioMessageAttachment[size];
        }
    };
    private String primaryUrl;
    private String secondaryUrl;
    private int duration;
    private byte[] waveform;
    private boolean listened;

    /**
     * The file name is the document's title; the URL and preview go to the parent as null, and
     * width and height as zero.
     */
    public AudioMessageAttachment(String primaryUrl, String secondaryUrl, int duration, byte[] waveform, String accessKey, String extension, int size, int ownerId, int fileId, String fileName) {
        super(accessKey, fileName, size, null, ownerId, fileId, extension, null, 0, 0, null);
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
        this.duration = duration;
        this.waveform = waveform;
    }

    /**
     * super(s) must consume the parent's fields before these reads, or every value below would
     * come from the wrong position in the stream.
     */
    public AudioMessageAttachment(Serializer s) {
        super(s);
        this.primaryUrl = s.readString();
        this.secondaryUrl = s.readString();
        this.duration = s.readInt();
        this.waveform = s.readByteArray();
    }

    /**
     * Copies the voice-specific fields from the same Document the parent reads its generic fields
     * from.
     */
    public AudioMessageAttachment(Document document) {
        super(document);
        this.primaryUrl = document.primaryUrl;
        this.secondaryUrl = document.secondaryUrl;
        this.duration = document.duration;
        this.waveform = document.waveform;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this attachment.
     */
    @Nullable
    public byte[] getWaveform() {
        return this.waveform;
    }

    public boolean isListened() {
        return this.listened;
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeString(this.primaryUrl);
        s.writeString(this.secondaryUrl);
        s.writeInt(this.duration);
        s.writeByteArray(this.waveform);
    }

    @Override
    public String getDisplayName() {
        return AppContextHolder.context.getString(R.string.audio_message);
    }
}
