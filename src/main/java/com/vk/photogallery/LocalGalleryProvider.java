/*
 * Pages the device's media from the external Files table. The selection depends on the provider
 * id: images, or images and videos for id 111. Each page runs two queries: first a count of every
 * matching row for the total, then one page sorted by date added, newest first, with offset and
 * limit. The rows become GalleryMedia through GalleryItemFactory. loadEntries defers the work
 * until subscription.
 */
package com.vk.photogallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalsaza.lite.R;
import com.vk.core.util.AppContextHolder;
import com.vk.mediastore.system.MediaStoreEntry;
import com.vk.photogallery.dto.GalleryMedia;
import com.vk.photogallery.dto.GalleryState;
import com.vk.photogallery.dto.PaginatedGalleryList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The device's own photos (and, for the media provider, videos) from the media store, newest
 * first. An album is a media store bucket; the default album, with the empty id, holds them all.
 */
public abstract class LocalGalleryProvider implements GalleryProvider {
    /**
     * The provider id whose gallery also takes videos.
     */
    private static final int MEDIA_PROVIDER_ID = 111;
    /**
     * The Files table covers every media type, so one query can mix images and videos.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    private final int providerId;

    protected LocalGalleryProvider(int providerId) {
        this.providerId = providerId;
    }

    @Override
    public String getDefaultAlbumName(Context context) {
        return context.getString(R.string.photo_gallery_all);
    }

    @Override
    public Observable<GalleryState> loadDefaultAlbum() {
        // The empty album id is the one that query gives no bucket filter.
        return Observable.just(new GalleryState("", providerId));
    }

    @Override
    public Observable<PaginatedGalleryList> loadEntries(GalleryState state, int offset, int count) {
        // The query runs when subscribed, on the subscriber's thread.
        return Observable.fromCallable(() -> query(state, offset, count));
    }

    private PaginatedGalleryList query(GalleryState state, int offset, int count) {
        ContentResolver resolver = AppContextHolder.context.getContentResolver();
        String selection = providerId == MEDIA_PROVIDER_ID
                ? MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                : MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String[] args = null;
        // A bucket id goes in as a selection argument, not into the SQL text.
        if (!state.getAlbumId().isEmpty()) {
            selection += " AND " + MediaStore.MediaColumns.BUCKET_ID + " = ?";
            args = new String[]{state.getAlbumId()};
        }
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
        int total;
        // This count has no sort, offset or limit, so total covers the whole album; a null cursor
        // counts as 0.
        try (Cursor all = resolver.query(FILES, new String[]{MediaStore.MediaColumns._ID}, queryArgs, null)) {
            total = all != null ? all.getCount() : 0;
        }
        // Sort and paging are set only after the count so they don't shrink the total.
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.MediaColumns.DATE_ADDED});
        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
        // Example: offset 60, count 30 returns the 61st to 90th newest items.
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, count);
        List<GalleryMedia> items = new ArrayList<>();
        // The order matters: the loop reads path, width, height and type by index 0 to 3.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.Files.FileColumns.MEDIA_TYPE};
        try (Cursor page = resolver.query(FILES, projection, queryArgs, null)) {
            while (page != null && page.moveToNext()) {
                items.add(GalleryMedia.GalleryItemFactory.create(new MediaStoreEntry(Uri.fromFile(new File(page.getString(0))),
                        page.getInt(1), page.getInt(2), page.getInt(3) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)));
            }
        }
        // The next offset is offset plus rows read: 60 plus 30 gives 90, and a short last page
        // shows the end.
        return new PaginatedGalleryList(items, items.size(), offset + items.size(), total);
    }
}
