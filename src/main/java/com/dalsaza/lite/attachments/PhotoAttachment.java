/*
 * Wraps a server photo, copying its ids and caption into fields and exposing its image sizes for
 * thumbnails, previews and size-specific URLs. It can attach an author profile to the photo from
 * an owner lookup, and later turns that profile into an owner on request. Identity is the photo id
 * plus owner id, used by equals, hashCode, toString and the web URL. Only the photo object is
 * serialized, so restoring derives the copied fields from it again.
 */
package com.dalsaza.lite.attachments;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.helpers.graphics.sizes.ImageSizeExt;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.attachments.AttachmentWeights;
import com.vk.dto.attachments.ImageAttachment;
import com.vk.dto.common.AttachmentWithMedia;
import com.vk.dto.common.Image;
import com.vk.dto.common.Image.ConvertToImage;
import com.vk.dto.common.Image.ConvertToImage.Type;
import com.vk.dto.common.ImageSize;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.photo.Photo;
import com.vk.dto.user.UserProfile;
import com.vk.log.L;
import com.vk.newsfeed.posting.PostingDraftJsonItem;
import com.dalsaza.lite.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAttachment extends AttachmentWithMedia implements ThumbAttachment, ImageAttachment, ConvertToImage, PostingDraftJsonItem {

    public static final Serializer.Creator<PhotoAttachment> CREATOR = new Serializer.Creator<PhotoAttachment>() {
        @Override
        public PhotoAttachment createFromSerializer(Serializer s) {
            // A null photo in the stream yields a null attachment rather than an exception.
            Photo photo = s.readSerializable(Photo.class.getClassLoader());
            if (photo != null) {
                return new PhotoAttachment(photo);
            }
            return null;
        }

        @Override
        public PhotoAttachment[] newArray(int i) {
            return new PhotoAttachment[i];
        }
    };
    public final int albumId;
    public String accessKey;
    /**
     * Like likeCount, date, origin and sortOrder, this is set from outside, not by the
     * constructors. serializeTo does not write it, so it returns to its default after restoring.
     */
    public int commentCount;
    public long date;
    public String text;
    @Nullable
    public String origin;
    public int likeCount;

    @Nullable
    private transient Owner owner;

    @NonNull
    public final Photo photo;
    public final int photoId;
    public final int ownerId;
    public final int postId;
    public final int userId;
    public int sortOrder;

    public PhotoAttachment(@NonNull Photo photo) {
        this(photo, null);
    }

    public PhotoAttachment(@NonNull Photo photo, @Nullable SparseArray<Owner> owners) {
        this.photo = photo;
        this.photoId = photo.id;
        this.ownerId = photo.ownerId;
        this.postId = photo.postId;
        this.userId = photo.userId;
        this.albumId = photo.albumId;
        this.accessKey = photo.accessKey;
        photo.image.getLargestSize();
        this.text = photo.text;
        int i = photo.flags;
        // The author is looked up under the photo's user id. When found, a new profile with that
        // owner's id, name and avatar is set on the given Photo itself, changing the caller's
        // object.
        if (owners != null && owners.size() > 0) {
            int photoUserId = photo.userId;

            Owner profileOwner = owners.get(photoUserId);
            if (profileOwner != null) {
                UserProfile user = new UserProfile();
                user.uid = profileOwner.getUid();
                user.fullName = profileOwner.getName();
                user.photo = profileOwner.getAvatar();
                photo.userProfile = user;
            }
        }
    }

    public static PhotoAttachment fromJson(@NonNull JSONObject json) {
        JSONObject photo = json.optJSONObject("photo");
        try {
            // A missing or unparsable "photo" object becomes a NullPointerException, which is
            // caught together with JSONException.
            return new PhotoAttachment(Objects.requireNonNull(Photo.JSON_PARSER.parse(photo)));
        } catch (JSONException | NullPointerException ex) {
            L.logValues(new Object[]{"Can't parse fromCompactJSONObj", ex});
            return null;
        }
    }

    public boolean hasImage() {
        return !this.photo.image.isEmpty();
    }

    @Override
    @Nullable
    public Owner getOwner() {
        // The owner is built once from the photo's user profile and cached. With no profile the
        // result is null and nothing is cached, so a later call tries again.
        if (owner == null) {
            UserProfile userProfile = photo.userProfile;
            if (userProfile == null) {
                return null;
            }
            owner = new Owner(userProfile.uid, userProfile.fullName, userProfile.photo, userProfile.verifyInfo);
        }
        return owner;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = PostingDraftJsonItem.Companion.createBaseJson(this);
        try {
            json.put("photo", photo.toJson());
        } catch (JSONException ex) {
            L.logException(ex);
        }
        return json;
    }

    @Override
    public String getPreviewUrl() {
        // The preview is the same default-size URL as the thumbnail.
        return getThumbUrl();
    }

    public void roundCoordinates(float f, float f2) {
        Math.round(f);
        Math.round(f2);
    }

    public void serializeTo(@NonNull Serializer serializer) {
        serializer.writeSerializable(this.photo);
    }

    @Override
    public void setOwner(@Nullable Owner owner) {
        this.owner = owner;
    }

    public Type getConvertType() {
        return Type.image;
    }

    @Override
    public int getOwnerId() {
        return this.ownerId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PhotoAttachment photo = (PhotoAttachment) obj;
        // Two attachments match when both photo id and owner id agree, even if their access keys
        // or photo objects differ.
        if (this.photoId == photo.photoId && this.ownerId == photo.ownerId) {
            return true;
        }
        return false;
    }

    @Override
    public int getId() {
        return this.photoId;
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals. For example, photo id 5 and owner id 2 give (5+31)*31+2
        // = 1118.
        return ((this.photoId + 31) * 31) + this.ownerId;
    }

    @Nullable
    public String getSizeUrl(int i) {
        // Picks the stored size nearest the requested dimension, and returns null when the helper
        // finds none.
        ImageSize closestImageSize = ImageSizeExt.findClosest(photo.image.getSizes(), i);
        return closestImageSize != null ? closestImageSize.getUrl() : null;
    }

    @Override
    public String getThumbUrl() {
        if (photo.image.isEmpty()) {
            return null;
        }

        // An empty image returns null before this default-size lookup runs.
        ImageSize closestImageSize = ImageSizeExt.findDefault(photo.image.getSizes());

        return closestImageSize != null ? closestImageSize.getUrl() : null;
    }

    @Nullable
    public Image getNullableImage() {
        // Returns the image only when it is not empty.
        return hasImage() ? this.photo.image : null;
    }

    @Override
    public String toString() {
        // Builds owner id and photo id plus an optional access key. Owner 2, photo 5 and key "ab"
        // give photo2_5_ab; without a key the result is photo2_5.
        StringBuilder builder = new StringBuilder();
        builder.append("photo");
        builder.append(this.ownerId);
        builder.append("_");
        builder.append(this.photoId);
        String suffix = "";
        if (this.accessKey != null) {
            StringBuilder suffixBuilder = new StringBuilder();
            suffixBuilder.append("_");
            suffixBuilder.append(this.accessKey);
            suffix = suffixBuilder.toString();
        }
        builder.append(suffix);
        return builder.toString();
    }

    @Override
    @NonNull
    public String getTypeName() {
        return AppContextHolder.context.getString(R.string.attach_photo);
    }

    @Override
    public int getWeight() {
        return AttachmentWeights.PHOTO;
    }

    @NonNull
    public Photo getPhoto() {
        return this.photo;
    }

    @Override
    @NonNull
    public Image getImage() {
        return this.photo.image;
    }

    /** The photo's page: the media's address on the site. */
    @Override
    public String getLink() {
        return getUrl();
    }

    @Override
    @NonNull
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        // Owner -10 and photo 7 make the address end in photo-10_7.
        builder.append("https://vk.com/photo");
        builder.append(getOwnerId());
        builder.append("_");
        builder.append(getId());
        return builder.toString();
    }
}
