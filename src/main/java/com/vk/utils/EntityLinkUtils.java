/*
 * Converts between album owner-id strings and special negative album ids, and builds profile and
 * album web links. parseOwnerId maps the strings "0", "00" and "000" to fixed negative ids.
 * buildAlbumLink turns those ids back into the same strings, so the two methods are inverses for
 * these three values.
 */
package com.vk.utils;

import com.vk.core.extensions.StringExt;
import com.vk.dto.photo.PhotoAlbum;
import com.dalsaza.lite.api.ExtendedUserProfile;

public final class EntityLinkUtils {
    public static final EntityLinkUtils INSTANCE;
    
    static {
        INSTANCE = new EntityLinkUtils();
    }
    
    private EntityLinkUtils() {
        super();
    }
    
    public static final int parseOwnerId(String id) {
        // The case labels are String.hashCode values: "0" is 48, "00" is 48*31+48 = 1536, and
        // "000" is 1536*31+48 = 47664. The equals check guards against other strings that share a
        // hash, and any such string falls through to toIntSafe.
        switch (id.hashCode())
        {
            case 48:
                return id.equals("0") ? -6 : StringExt.toIntSafe(id);
            case 1536:
                return id.equals("00") ? -7 : StringExt.toIntSafe(id);
            case 47664:
                return id.equals("000") ? -15 : StringExt.toIntSafe(id);
            default:
                return StringExt.toIntSafe(id);
        }
    }
    
    public static final String buildAlbumLink(PhotoAlbum album) {
        String ownerId;
        // Reverses parseOwnerId: -15 becomes "000", -7 becomes "00" and -6 becomes "0". Any other
        // id is printed as a plain number, so id 42 with ownerId 5 gives an album path of "5_42".
        if (album.id == -15) {
            ownerId = "000";
        } else if (album.id == -7) {
            ownerId = "00";
        } else if (album.id == -6) {
            ownerId = "0";
        } else if (album.id == -9000) {
            return "https://vk.com/tag" + album.ownerId;
        } else {
            ownerId = String.valueOf(album.id);
        }
        return "https://vk.com/album" + album.ownerId + '_' + ownerId;
    }
    
    public final String buildProfileLink(ExtendedUserProfile profile) {
        // Returns an empty string, not null, when the profile or its screenName is null.
        if ((profile != null ? profile.screenName : null) == null) {
            return "";
        }
        return "https://vk.com/" + profile.screenName;
    }
}
