/*
 * Builds an album from an API JSON object and flattens it into an Android Parcel and back through
 * writeToParcel and CREATOR. Both privacy lists go through the nested Privacy type, which keeps
 * each rule as a list of category strings. The write order and the read order have to match field
 * for field, or every field after the first mismatch is read wrongly.
 */
package com.vk.dto.photo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A photo album: its id (negative for the special albums), owner, title, cover, count and who may see it. */
public class PhotoAlbum implements Parcelable {
    public int id;
    public int ownerId;
    public String title, description;
    public int photoCount;
    /** The cover's photo (0: none) and its image; placeholderURL is a small copy for slow networks. */
    public int thumbId;
    public String thumbUrl;
    public String placeholderURL = "";
    public List<Privacy> privacy, commentPrivacy;
    public boolean canUpload, commentsDisabled;

    public PhotoAlbum() {
    }

    /**
     * Missing keys give 0, false or an empty title, but a null description and thumbUrl. Only the
     * value 1 turns can_upload or comments_disabled on.
     */
    public PhotoAlbum(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        title = json.optString("title");
        description = json.optString("description", null);
        photoCount = json.optInt("size");
        thumbId = json.optInt("thumb_id");
        thumbUrl = json.optString("thumb_src", null);
        placeholderURL = json.optString("thumb_placeholder", "");
        privacy = Privacy.parse(json.optJSONObject("privacy_view"));
        commentPrivacy = Privacy.parse(json.optJSONObject("privacy_comment"));
        canUpload = json.optInt("can_upload") == 1;
        commentsDisabled = json.optInt("comments_disabled") == 1;
    }

    /** A privacy rule: the values of who it lets in ("all", "friends", "only_me" ...). */
    public static class Privacy {
        private final List<String> values;

        Privacy(List<String> values) {
            this.values = values;
        }

        public List<String> ruleValues() {
            return values;
        }

        /**
         * Returns null when there is no object; otherwise it returns a one-element list. For
         * example, {"category":["all","friends"]} gives one rule holding "all" and "friends".
         */
        static List<Privacy> parse(JSONObject json) {
            if (json == null) return null;
            List<String> values = new ArrayList<>();
            JSONArray category = json.optJSONArray("category");
            for (int i = 0; category != null && i < category.length(); i++) values.add(category.optString(i));
            // A category given as a plain string, as in {"category":"friends"}, becomes the rule's
            // only value.
            if (values.isEmpty()) values.add(json.optString("category"));
            List<Privacy> list = new ArrayList<>();
            list.add(new Privacy(values));
            return list;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads these fields back in this exact order, so adding or moving a field means
        // changing both sides.
        dest.writeInt(id);
        dest.writeInt(ownerId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(photoCount);
        dest.writeInt(thumbId);
        dest.writeString(thumbUrl);
        dest.writeString(placeholderURL);
        dest.writeInt(canUpload ? 1 : 0);
        dest.writeInt(commentsDisabled ? 1 : 0);
        writePrivacy(dest, privacy);
        writePrivacy(dest, commentPrivacy);
    }

    /**
     * Writes -1 for a null list, so readPrivacy can return null rather than an empty list.
     * Otherwise it writes the size, then one string list per rule.
     */
    private static void writePrivacy(Parcel dest, List<Privacy> list) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (Privacy p : list) dest.writeStringList(p.values);
    }

    private static List<Privacy> readPrivacy(Parcel in) {
        // For example, -1 gives null. The pair 1, ["friends"] gives one rule whose only value is
        // "friends".
        int n = in.readInt();
        if (n < 0) return null;
        List<Privacy> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(new Privacy(in.createStringArrayList()));
        return list;
    }

    public static final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            // The no-argument constructor is used, and each field is then read in writeToParcel's
            // order.
            PhotoAlbum album = new PhotoAlbum();
            album.id = in.readInt();
            album.ownerId = in.readInt();
            album.title = in.readString();
            album.description = in.readString();
            album.photoCount = in.readInt();
            album.thumbId = in.readInt();
            album.thumbUrl = in.readString();
            album.placeholderURL = in.readString();
            album.canUpload = in.readInt() == 1;
            album.commentsDisabled = in.readInt() == 1;
            album.privacy = readPrivacy(in);
            album.commentPrivacy = readPrivacy(in);
            return album;
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };
}
