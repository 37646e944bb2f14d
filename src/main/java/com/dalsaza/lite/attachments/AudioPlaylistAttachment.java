/*
 * Wraps a music playlist plus an optional access key as an image-bearing attachment. The
 * serializer stream holds the playlist and then the key, and the creator returns null instead of
 * an attachment when the playlist is missing. The image URL, equality, hash and attachment string
 * all come from the playlist, so the key held here affects only serialization and getAccessKey.
 */
package com.dalsaza.lite.attachments;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.CollectionUtils;
import com.vk.core.util.Screen;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.attachments.ImageAttachment;
import com.vk.dto.common.Attachment;
import com.vk.dto.music.Playlist;
import com.dalsaza.lite.R;

public class AudioPlaylistAttachment extends Attachment implements ImageAttachment {
    public static final Serializer.Creator<AudioPlaylistAttachment> CREATOR = new Serializer.Creator<AudioPlaylistAttachment>() {
        @Override
        public AudioPlaylistAttachment createFromSerializer(@NonNull Serializer s) {
            // Both values are read before the null check, so the stream position ends up the same
            // whether or not an attachment is returned.
            Playlist p = (Playlist) s.readParcelable(Playlist.class.getClassLoader());
            String ak = s.readString();
            if (p == null) {
                return null;
            }
            return new AudioPlaylistAttachment(p, ak);
        }

        @Override
        public AudioPlaylistAttachment[] newArray(int i) {
            return new AudioPlaylistAttachment[i];
        }
    };
    private String accessKey;
    private Playlist playlist;

    public AudioPlaylistAttachment(Playlist p) {
        this(p, null);
    }

    public AudioPlaylistAttachment(Playlist p, String ak) {
        this.playlist = p;
        this.accessKey = ak;
    }

    @Override
    public String getImageUrl() {
        // The screen width is passed so the thumbnail can pick a size suited to it. The single
        // thumb wins over the first entry of thumbs, and null is returned when neither exists.
        int i = Screen.getWidth();
        if (this.playlist.thumb != null) {
            return this.playlist.thumb.getUrl(i);
        }
        if (!CollectionUtils.isEmpty(this.playlist.thumbs)) {
            return this.playlist.thumbs.get(0).getUrl(i);
        }
        return null;
    }

    public void serializeTo(Serializer s) {
        s.writeParcelable(this.playlist);
        s.writeString(this.accessKey);
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AudioPlaylistAttachment.class != o.getClass()) {
            return false;
        }
        return this.playlist.equals(((AudioPlaylistAttachment) o).playlist);
    }

    @Override
    public int hashCode() {
        return this.playlist.hashCode();
    }

    @Override
    public String toString() {
        // Uses the playlist's own access key, not this attachment's field. For owner -5, id 12 and
        // key abc the result is audio_playlist-5_12_abc, and without a key it is
        // audio_playlist-5_12.
        StringBuilder sb = new StringBuilder("audio_playlist");
        sb.append(this.playlist.ownerId);
        sb.append("_");
        sb.append(this.playlist.id);
        if (!TextUtils.isEmpty(this.playlist.accessKey)) {
            sb.append("_");
            sb.append(this.playlist.accessKey);
        }
        return sb.toString();
    }

    @Override
    public String getDisplayName() {
        return AppContextHolder.context.getString(R.string.audio_playlist);
    }

    @Override
    public int getWeight() {
        return AttachmentWeights.AUDIO_PLAYLIST;
    }

    public Playlist getPlaylist() {
        return this.playlist;
    }

    public String getAccessKey() {
        return this.accessKey;
    }
}
