package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Nullable;

import com.vk.log.L;

/** What the editor takes of a video for its stickers. */
public final class StickerUtils {
    private StickerUtils() {
    }

    /** The video's frame at the time, in ms; none when the file can't be read. */
    @Nullable
    public static Bitmap getVideoFrame(String path, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            L.error("StickerUtils", "no frame of " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
