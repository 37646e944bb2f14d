/*
 * Declares an asynchronous gallery source whose album state and paged entry lists arrive as RxJava
 * observables.
 */
package com.vk.photogallery;

import android.content.Context;

import com.vk.photogallery.dto.GalleryState;
import com.vk.photogallery.dto.PaginatedGalleryList;

import io.reactivex.Observable;

public interface GalleryProvider {

    final class Helper {

        public static void applyState(GalleryProvider provider, GalleryState state) {

        }
    }

    String getDefaultAlbumName(Context context);

    /**
     * Emits one page of the state's entries, starting at offset and spanning count items.
     */
    Observable<PaginatedGalleryList> loadEntries(GalleryState state, int offset, int count);

    Observable<GalleryState> loadDefaultAlbum();

}
