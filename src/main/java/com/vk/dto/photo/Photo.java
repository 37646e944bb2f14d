package com.vk.dto.photo;

import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.dto.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A photo of the API: its ids, album, access key, sizes, caption and who posted it. */
public class Photo implements Serializable {
    public static final Parser JSON_PARSER = new Parser();

    public int id;
    public int ownerId;
    public int albumId;
    public int postId;
    public int userId;
    public String accessKey;
    public String text;
    public int flags;
    public Image image;
    /** The user who posted the photo, where the answer names one. */
    public transient UserProfile userProfile;

    public Photo() {
    }

    public ImageSize getImageByWidth(int width) {
        return image.getImageByWidth(width);
    }

    /** A photo known only by its image, as the viewer shows a plain image. */
    public Photo(Image image) {
        this.image = image;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("owner_id", ownerId).put("album_id", albumId).put("post_id", postId)
                .put("user_id", userId).put("access_key", accessKey).put("text", text).put("sizes", image.toJson());
    }

    public static final class Parser {
        public Photo parse(JSONObject json) throws JSONException {
            Photo photo = new Photo();
            photo.id = json.getInt("id");
            photo.ownerId = json.getInt("owner_id");
            photo.albumId = json.optInt("album_id");
            photo.postId = json.optInt("post_id");
            photo.userId = json.optInt("user_id");
            photo.accessKey = json.optString("access_key", null);
            photo.text = json.optString("text", null);
            photo.image = Image.Companion.parse(json.optJSONArray("sizes"));
            return photo;
        }
    }
}
