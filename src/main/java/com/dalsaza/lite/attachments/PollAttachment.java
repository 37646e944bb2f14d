/*
 * Wraps a poll for posts and drafts, building it from JSON in several shapes and writing it back
 * under a "poll" key. One constructor converts feed owners into the poll package's own owner type
 * before parsing. Equality uses the poll id and owner id, both read from the wrapped poll.
 */
package com.dalsaza.lite.attachments;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.WithOwner;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.polls.Poll;
import com.vk.log.L;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PollAttachment extends Attachment implements PostingDraftJsonItem, WithOwner {
    public static final Serializer.Creator<PollAttachment> CREATOR = new Serializer.Creator<PollAttachment>() {
        @Override
        public PollAttachment createFromSerializer(@NonNull Serializer s) {
            return new PollAttachment(s);
        }

        @Override
        public PollAttachment[] newArray(int i) {
            return new PollAttachment[i];
        }
    };
    private Poll poll;

    public static PollAttachment fromJson(@NonNull JSONObject json) {
        Poll poll = null;
        try {
            // Accepts both a draft entry that wraps the poll under "poll" and a bare poll object.
            if (json.has("poll")) {
                poll = Poll.Companion.parse(json.getJSONObject("poll"));
            } else {
                poll = Poll.Companion.parse(json);
            }
        } catch (JSONException ex) {
            // A parse failure is logged and leads to the null result below instead of an
            // exception.
            L.logException(ex);
        }
        if (poll == null) {
            return null;
        }
        return new PollAttachment(poll);
    }

    public PollAttachment(Poll poll) {
        this.poll = poll;
    }

    protected PollAttachment(Serializer serializer) {
        this.poll = serializer.readSerializable(Poll.class.getClassLoader());
    }

    public PollAttachment(JSONObject json) {
        this.poll = Poll.Companion.parseWithOwners(json, null);
    }

    public PollAttachment(JSONObject json, SparseArray<Owner> owners) {
        // Without a feed owner map, null is passed on and the poll is parsed with no owner lookup.
        SparseArray<com.vk.dto.polls.Owner> pollOwners = null;
        if (owners != null) {
            pollOwners = new SparseArray<>(owners.size());
            for (int i = 0; i < owners.size(); i++) {
                Owner owner = owners.valueAt(i);
                // Keys are kept as they are; only each owner's id, name and avatar are copied.
                pollOwners.put(owners.keyAt(i), new com.vk.dto.polls.Owner(owner.getUid(), owner.getName(), owner.getAvatar()));
            }
        }
        this.poll = Poll.Companion.parseWithOwners(json, pollOwners);
    }

    public void serializeTo(Serializer serializer) {
        serializer.writeSerializable(this.poll);
    }

    public Poll getPoll() {
        return this.poll;
    }

    @Override
    public int getOwnerId() {
        // Reads through to the poll, so this and the other id getters need a non-null poll.
        return this.poll.getOwnerId();
    }

    public int getPollId() {
        return this.poll.getId();
    }

    public boolean isAnonymous() {
        return this.poll.isAnonymous();
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            // A JSONException is logged and the draft object is returned without the poll.
            json.put("poll", this.poll.toJSONObject());
        } catch (JSONException ex) {
            L.logException(ex);
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return AppContextHolder.context.getString(R.string.mail_poll);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PollAttachment.class != obj.getClass()) {
            return false;
        }
        PollAttachment pollAttachment = (PollAttachment) obj;
        // Only poll id and owner id are compared; the rest of the poll's state does not affect
        // equality.
        if (getPollId() != pollAttachment.getPollId() || getOwnerId() != pollAttachment.getOwnerId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.poll.hashCode();
    }

    @Override
    public String toString() {
        // Owner -3 and poll 12 give poll-3_12.
        StringBuilder builder = new StringBuilder();
        builder.append("poll");
        builder.append(getOwnerId());
        builder.append("_");
        builder.append(getPollId());
        return builder.toString();
    }

    @Override
    public int getWeight() {
        return AttachmentWeights.POLL;
    }
}
