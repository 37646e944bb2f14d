package com.vk.medianative;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native JPEG encoder (a native library not here): Android's own JPEG
 * compression does the work.
 */
public final class MediaImageEncoder {
    private MediaImageEncoder() {
    }

    public static boolean encodeJpeg(Bitmap bitmap, File file, int quality) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
