/*
 * Sends open_screen analytics events for photo album and photo catalog screens through one shared
 * instance. Each method picks the screen name from the sign of the owner id, then adds the owner
 * id and source.
 */
package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;

public final class ProfileTracker {

    public static final ProfileTracker INSTANCE = new ProfileTracker();

    private ProfileTracker() {
    }

    public final void trackPhotoAlbumOpen(int ownerId, String source) {
        Analytics.EventBuilder event = Analytics.event("open_screen");
        // Owner ids of zero or above count as users and negative ones as communities; for example,
        // -15 yields photo_album_community and 0 yields photo_album_user.
        event.addParam("name", ownerId >= 0 ? "photo_album_user" : "photo_album_community");
        event.addParam("owner_id", ownerId);
        event.addParam("source", source);
        event.send();
    }

    public final void trackPhotoCatalogAlbumsOpen(int ownerId, String source) {
        Analytics.EventBuilder event = Analytics.event("open_screen");
        event.addParam("name", ownerId >= 0 ? "photo_catalog_albums_user" : "photo_catalog_albums_community");
        event.addParam("owner_id", ownerId);
        event.addParam("source", source);
        event.send();
    }

    public final void trackPhotoCatalogOpen(int ownerId, String source) {
        Analytics.EventBuilder event = Analytics.event("open_screen");
        event.addParam("name", ownerId >= 0 ? "photo_catalog_user" : "photo_catalog_community");
        event.addParam("owner_id", ownerId);
        event.addParam("source", source);
        event.send();
    }
}
