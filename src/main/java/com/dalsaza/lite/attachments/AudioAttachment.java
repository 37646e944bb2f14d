/*
 * Wraps one music track as a post attachment that can be rebuilt from a serializer stream or a
 * draft JSON object and written back to either. Only the track travels through serializeTo and
 * toJson. Position, ref, postInteract and tracks are transient per-instance data that a restored
 * copy starts without, with ref reset to an empty string. Equality and hashing also rest on the
 * track alone, so two attachments holding equal tracks compare equal whatever their ref or
 * position.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.common.Attachment;
import com.vk.dto.music.MusicTrack;
import com.vk.log.L;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.R;
import com.dalsaza.lite.data.PostInteract;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends Attachment implements PostingDraftJsonItem {
    public static final Serializer.Creator<AudioAttachment> CREATOR = new Serializer.Creator<AudioAttachment>() {
        @Override
        public AudioAttachment createFromSerializer(@NonNull Serializer s) {
            return new AudioAttachment(s);
        }

        @Override
        public AudioAttachment[] newArray(int i) {
            return new AudioAttachment[i];
        }
    };
    public transient int position;
    @Nullable
    private transient PostInteract postInteract;
    private transient String ref = "";
    public MusicTrack track;
    public transient ArrayList<MusicTrack> tracks;

    public AudioAttachment(MusicTrack track) {
        this.track = track;
    }

    /**
     * Reads only the track, mirroring serializeTo; the field initializer still runs, so ref is
     * empty and postInteract is null afterwards.
     */
    public AudioAttachment(Serializer s) {
        this.track = (MusicTrack) s.readParcelable(MusicTrack.class.getClassLoader());
    }

    public static AudioAttachment fromJson(@NonNull JSONObject jo) {
        return new AudioAttachment(new MusicTrack(jo.optJSONObject("track")));
    }

    public String getRef() {
        return this.ref;
    }

    /**
     * Starts from the shared base draft JSON and adds the track under "track"; if the put fails,
     * the error is logged and the base object is returned without it.
     */
    public JSONObject toJson() {
        JSONObject res = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            res.put("track", trackJson(this.track));
        } catch (JSONException e) {
            L.log(e);
        }
        return res;
    }

    public JSONObject trackJson(MusicTrack t) {
        return t.toJson();
    }

    public void serializeTo(@NonNull Serializer s) {
        s.writeParcelable(this.track);
    }

    /**
     * Sets both values together; ref comes back through getRef and the interaction through
     * getPostInteract, and neither survives serialization.
     */
    public void setRefAndInteract(String ref, @Nullable PostInteract postInteract) {
        this.ref = ref;
        this.postInteract = postInteract;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // A null track equals only another null track, which matches hashCode returning 0 for it.
        MusicTrack musicTrack = ((AudioAttachment) o).track;
        MusicTrack musicTrack2 = this.track;
        if (musicTrack2 != null) {
            return musicTrack2.equals(musicTrack);
        }
        if (musicTrack == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        MusicTrack musicTrack = this.track;
        if (musicTrack != null) {
            return musicTrack.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("audio");
        sb.append(this.track.getFullId());
        return sb.toString();
    }

    @Override
    @NonNull
    public String getDisplayName() {
        return AppContextHolder.context.getString(R.string.audio);
    }

    @Override
    public int getWeight() {
        return AttachmentWeights.AUDIO;
    }

    @Nullable
    public PostInteract getPostInteract() {
        return this.postInteract;
    }
}
