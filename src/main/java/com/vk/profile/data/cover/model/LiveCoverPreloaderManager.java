/*
 * Preloads live cover videos into the media video cache. Covers are registered with addCover and
 * removeCover. preload walks a copy of that list and asks the cache to load each id that is
 * neither cached nor already handled by this manager.
 */
package com.vk.profile.data.cover.model;

import com.vk.mediastore.MediaStorage;

import java.util.ArrayList;
import java.util.HashSet;

public final class LiveCoverPreloaderManager {
    private final ArrayList<String> coverIds = new ArrayList<>();
    private final HashSet<String> preloadedIds = new HashSet<>();
    private final ArrayList<String> snapshot = new ArrayList<>(5);

    public final void preload() {
        this.snapshot.clear();
        this.snapshot.addAll(this.coverIds);
        for (String coverId : this.snapshot) {
            if (!this.preloadedIds.contains(coverId) && !MediaStorage.getVideoCache().isCached(coverId)) {
                // 4 is the default-argument mask for the omitted parameter
                MediaStorage.getVideoCache().preload(coverId);
            }
            // Marked even when the cache already held it, so each id is handled at most once per
            // manager; removing a cover does not clear the mark.
            this.preloadedIds.add(coverId);
        }
    }

    public final void addCover(String coverId) {
        this.coverIds.add(coverId);
    }

    public final void removeCover(String coverId) {
        this.coverIds.remove(coverId);
    }
}
