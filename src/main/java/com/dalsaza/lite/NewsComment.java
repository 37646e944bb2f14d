package com.dalsaza.lite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsaza.lite.attachments.PhotoAttachment;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.photo.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A comment of a wall post: its author, text, likes and attachments, and its thread: the replies
 * shown under it (thread, of threadTotalCount) and those loaded on its own screen (replies, of
 * replyCount). Equal when of the same id; it travels as its id, author, text and thread count.
 */
public class NewsComment extends Serializer.StreamParcelableAdapter implements Comment {
    public static final Serializer.Creator<NewsComment> CREATOR = new Serializer.Creator<NewsComment>() {
        @Override
        public NewsComment createFromSerializer(Serializer s) {
            NewsComment comment = new NewsComment();
            comment.id = s.readInt();
            comment.uid = s.readInt();
            comment.userName = s.readString();
            comment.text = s.readString();
            comment.threadTotalCount = s.readInt();
            return comment;
        }

        @Override
        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    public int id;
    public int uid;
    @Nullable
    public String userName;
    public String text;
    /** When it was written, in seconds. */
    public long date;
    public int likesCount;
    public boolean isLiked;
    /** The sticker the comment is, or 0. */
    public int stickerId;
    public boolean isDeleted;
    public boolean canDelete;
    public List<Attachment> attachments = new ArrayList<>();
    /** The replies shown under the comment in the list. */
    public List<NewsComment> thread = new ArrayList<>();
    public int threadTotalCount;
    public boolean hasThreadFooter;
    /** The replies loaded on the comment's own screen, oldest first. */
    public List<NewsComment> replies = new ArrayList<>();
    public int replyCount;

    public NewsComment() {
    }

    /** A comment of an answer; names are its authors' (users by id, communities by negative id). */
    public NewsComment(@NonNull JSONObject json, @NonNull Map<Integer, String> names) {
        id = json.optInt("id");
        uid = json.optInt("from_id");
        userName = names.get(uid);
        text = json.optString("text");
        date = json.optLong("date");
        JSONObject likes = json.optJSONObject("likes");
        likesCount = likes != null ? likes.optInt("count") : 0;
        isLiked = likes != null && likes.optInt("user_likes") == 1;
        isDeleted = json.optBoolean("deleted");
        canDelete = json.optInt("can_delete") == 1;
        JSONArray attached = json.optJSONArray("attachments");
        for (int i = 0; attached != null && i < attached.length(); i++) {
            JSONObject item = attached.optJSONObject(i);
            if ("photo".equals(item.optString("type"))) {
                try {
                    attachments.add(new PhotoAttachment(Photo.JSON_PARSER.parse(item.optJSONObject("photo"))));
                } catch (JSONException ignored) {
                    // A photo the answer does not describe whole is left out.
                }
            } else if ("sticker".equals(item.optString("type"))) {
                stickerId = item.optJSONObject("sticker").optInt("sticker_id");
            }
        }
        JSONObject replies = json.optJSONObject("thread");
        if (replies != null) {
            threadTotalCount = replies.optInt("count");
            JSONArray items = replies.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                thread.add(new NewsComment(items.optJSONObject(i), names));
            }
        }
    }

    /** The authors' names that an answer gives with its comments (profiles and groups). */
    @NonNull
    public static Map<Integer, String> names(@NonNull JSONObject response) {
        Map<Integer, String> names = new HashMap<>();
        JSONArray profiles = response.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            JSONObject user = profiles.optJSONObject(i);
            names.put(user.optInt("id"), (user.optString("first_name") + " " + user.optString("last_name")).trim());
        }
        JSONArray groups = response.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            names.put(-groups.optJSONObject(i).optInt("id"), groups.optJSONObject(i).optString("name"));
        }
        return names;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public String getText() {
        return text;
    }

    /** A sticker has no text to show or copy. */
    public boolean isTextHidden() {
        return stickerId != 0;
    }

    /** The text of a deleted comment is not given out. */
    public boolean isTextRestricted() {
        return isDeleted;
    }

    /** A comment may be edited for a day after it was written; a sticker never. */
    public boolean isEditable() {
        return stickerId == 0 && System.currentTimeMillis() / 1000 - date < 24 * 60 * 60;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeInt(uid);
        s.writeString(userName);
        s.writeString(text);
        s.writeInt(threadTotalCount);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NewsComment && ((NewsComment) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
