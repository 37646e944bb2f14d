/*
 * Process-wide cache settings for animation rendering, kept in a singleton: init stores a
 * directory and a callbacks object in static fields that every other method reads. Caching counts
 * as available only when callbacks exist and allow it and a directory is set. In that case
 * getCacheFilePath hands out one cache file per animation and size. clearCache removes the
 * directory when caching is off or no drawable instances are counted. parseSize reads width and
 * height from animation JSON.
 */
package com.vk.rlottie;

import java.io.File;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.io.FilesKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class RLottieController {
    public static final RLottieController INSTANCE = new RLottieController();
    /**
     * Static, so a later init call replaces the directory for every user of INSTANCE; it is null
     * until init runs.
     */
    private static String cacheDir;
    private static CacheCallbacks callbacks;

    public interface CacheCallbacks {
        boolean isCachingAllowed();

        boolean isDrawableCachingAllowed();
    }

    private RLottieController() {
    }

    public final boolean isPlaybackCacheEnabled() {
        CacheCallbacks cacheCallbacks = callbacks;
        // Needs both the drawable-caching callback and RLottieDrawable support, and is false when
        // no callbacks are registered.
        return (cacheCallbacks != null ? cacheCallbacks.isDrawableCachingAllowed() : false) && RLottieDrawable.Companion.isCachingSupported();
    }

    public final void init(String dir, CacheCallbacks cacheCallbacks) {
        cacheDir = dir;
        callbacks = cacheCallbacks;
    }

    private final boolean isCacheAvailable() {
        boolean allowed;
        CacheCallbacks cacheCallbacks = callbacks;
        if (cacheCallbacks != null) {
            allowed = cacheCallbacks.isCachingAllowed();
        } else {
            allowed = false;
        }
        if (!allowed || cacheDir == null) {
            return false;
        }
        return true;
    }

    // Deletes the cache directory unless caching is on and drawables are still using it.
    public final void clearCache() {
        if (!isCacheAvailable() || !hasActiveDrawables()) {
            String dir = cacheDir;
            if (dir == null) {
                dir = "";
            }
            FilesKt.deleteRecursively(new File(dir));
        }
    }

    private final boolean hasActiveDrawables() {
        return RLottieDrawable.Companion.getInstanceCounter().get() > 0;
    }

    public final String getCacheFilePath(int id, int width, int height) {
        File file;
        if (!isCacheAvailable()) {
            return null;
        }
        String dir = cacheDir;
        if (dir == null) {
            dir = "";
        }
        File dirFile = new File(dir);
        // The name encodes id and size: for example, id 7 at 512x512 gives 7_512_512.scache, so
        // each size of one animation gets its own file.
        String fileName = id + "_" + width + "_" + height + ".scache";
        try {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File cacheFile = new File(dirFile, fileName);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            file = cacheFile;
        } catch (Exception e) {
            file = null;
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public final Pair<Integer, Integer> parseSize(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 for a missing key, so {"w":100} yields (100, 0); malformed JSON
            // yields (0, 0).
            return TuplesKt.to(Integer.valueOf(jsonObject.optInt("w")), Integer.valueOf(jsonObject.optInt("h")));
        } catch (JSONException e) {
            return TuplesKt.to(0, 0);
        }
    }
}
