/*
 * Produces story media: it loads and saves JPEG bitmaps, flattens rendering layers into one image,
 * and hands bitmaps or video to CameraVideoEncoder. Sizes come from the story ratio (9:16 or the
 * screen's ratio) through getDefaultSize, getPreviewSize and getFittedSize, where the fitted and
 * per-ratio sizes share fitToRatio to fit a ratio inside a box with an even width.
 * createEncoderParameters pairs the preview size with layer ids from the StoriesController
 * singleton, and the encode methods pass the encoder's result to the callback's onStarted.
 */
package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.core.util.files.FileUtils;
import core.util.media.MediaUtils;

import com.vk.camera.utils.CadreUtils;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.GcTrigger;
import com.vk.core.util.Screen;
import com.vk.medianative.MediaImageEncoder;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.File;
import java.util.List;

public class StoriesProcessor {

    /**
     * Read once when the class loads, so later changes to Screen's reported size are not picked
     * up.
     */
    public static final float screenRatio = (float)Screen.getWidth() / (float)Screen.getHeight();

    /**
     * A fixed 9:16 when CadreUtils reports the default ratio, otherwise the screen's
     * width-to-height ratio.
     */
    public static float getStoryRatio() {
        return CadreUtils.isDefaultRatio() ? (9f / 16f) : screenRatio;
    }

    /**
     * Returns null both when decoding fails and when BitmapFactory throws IllegalArgumentException
     * for the path; ARGB_8888 is requested as the decoded config.
     */
    @Nullable
    public static Bitmap loadBitmap(File photoFile) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
        } catch (IllegalArgumentException ex) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Tries the 1280-high default first and, only when that size reports itself invalid, falls
     * back to fitting the ratio into the 720x1280 box.
     */
    @NonNull
    public static MediaUtils.Size getPreviewSize(float storyRatio) {
        MediaUtils.Size defaultSize = getDefaultSize();
        if (defaultSize.isInvalid()) defaultSize = getFittedSize(storyRatio, 0, 0);
        return defaultSize;
    }

    /**
     * Keeps the ratio while filling one side of the maxWidth x maxHeight box: in a 720x1280 box
     * (ratio 0.5625) a ratio of 0.5 gives 640x1280 and 0.75 gives 720x960. Ratios within 0.001 of
     * the box's own take the box size unchanged.
     */
    @NonNull
    private static MediaUtils.Size fitToRatio(float ratio, int maxWidth, int maxHeight) {
        int width;
        int height;
        float mediaRatio = (float)maxWidth / maxHeight;
        if (Math.abs(ratio - mediaRatio) < .001f) {
            width = maxWidth;
            height = maxHeight;
        } else if (ratio < mediaRatio) {
            height = maxHeight;
            width = (int)(height * ratio);
        } else {
            width = maxWidth;
            height = (int)(width / ratio);
        }
        // Only the width is forced even, by adding one to an odd value; the height stays as
        // truncated.
        if ((width & 0x1) != 0) width++;
        return new MediaUtils.Size(width, height);
    }

    public static CameraVideoEncoder.Parameters createEncoderParameters(@Nullable File outputFile, @NonNull List<StoryRenderingLayer> layers, float storyRatio) {
        int[] layerIds = new int[layers.size()];
        for (int i = 0; i != layerIds.length; i++) {
            StoryRenderingLayer layer = layers.get(i);
            // Ids follow list order, so layerIds[i] belongs to layers.get(i).
            layerIds[i] = StoriesController.getInstance().getLayerId(layer);
        }
        MediaUtils.Size size = getPreviewSize(storyRatio);
        CameraVideoEncoder.Parameters parameters = new CameraVideoEncoder.Parameters(outputFile)
                .setMuted(false)
                .setFlipped(true)
                .setSize(size.getWidth(), size.getHeight())
                .setLayerIds(layerIds);
        return parameters;
    }

    /**
     * Quality 86 when compressed, 100 otherwise; a failed encode deletes outputFile and yields
     * null, so callers test the result for null.
     */
    @Nullable
    private static File saveJpeg(Bitmap bitmap, File outputFile, boolean compressed) {
        int quality = compressed ? 86 : 100;
        if (MediaImageEncoder.encodeJpeg(bitmap, outputFile, quality))
            return outputFile;

        FileUtils.deleteFile(outputFile);
        return null;
    }

    @Nullable
    public static File saveBitmap(Bitmap bitmap, boolean compressed) {
        return saveJpeg(bitmap, FileUtils.createImageFile(), compressed);
    }

    /**
     * Allocates a canvas-sized ARGB_8888 bitmap, retrying once after a GC if allocation throws
     * (such as an out-of-memory error), and returns null if the retry throws too. Layers are drawn
     * in list order, each stretched over the whole canvas; prepared picks a regular image file
     * over a temporary one.
     */
    @Nullable
    public static File renderLayers(@NonNull List<StoryRenderingLayer> layers, @NonNull MediaUtils.Size size, boolean prepared) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            GcTrigger.INSTANCE.trigger();
            try {
                bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Throwable t) {
                VkTracker.INSTANCE.logException(t);
                bitmap = null;
            }
        }
        if (bitmap == null) return null;
        // src is reset per layer to that layer's full size while dst stays the whole canvas, so a
        // layer whose aspect differs from size is scaled unevenly.
        Rect src = new Rect(0, 0, 0, 0);
        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas cvs = new Canvas(bitmap);
        for (StoryRenderingLayer layer : layers) {
            // Each layer renders its bitmap at state 0. Layers with no bitmap are skipped, and the
            // later layers are still drawn over the earlier ones.
            Bitmap layerBitmap = layer.renderBitmap(0);
            if (layerBitmap == null) continue;
            src.set(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
            cvs.drawBitmap(layerBitmap, src, dst, BitmapUtils.getBitmapPaint());
        }
        try {
            // Exceptions from creating the file or encoding are swallowed and give a null result,
            // the same as a failed encode.
            File outputFile = prepared ? FileUtils.createImageFile() : FileUtils.createTempImageFile();
            try {
                return saveJpeg(bitmap, outputFile, false);
            } catch (Exception ignored) {
                return null;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * With an overlay file the input bitmap carries the parameters' duration; otherwise the
     * encoder gets the bitmap alone.
     */
    public static void encodeBitmap(Bitmap bitmap, @NonNull CameraVideoEncoder.Parameters parameters, @NonNull CameraVideoEncoder.CallbackStub callback) {
        CameraVideoEncoder.InputBitmap inputBitmap;
        if (parameters.hasOverlayFile()) {
            inputBitmap = new CameraVideoEncoder.InputBitmap(bitmap, parameters.getDuration());
        } else {
            inputBitmap = new CameraVideoEncoder.InputBitmap(bitmap);
        }
        // The result is passed straight to callback.onStarted on the calling thread after encoding
        // returns.
        callback.onStarted(CameraVideoEncoder.encodeWithBitmap(parameters, inputBitmap, callback));
    }

    /**
     * The encoder's return value goes straight to callback.onStarted, as in encodeBitmap.
     */
    public static void encodeVideo(@NonNull CameraVideoEncoder.Parameters parameters, @NonNull CameraVideoEncoder.CallbackStub callback) {
        callback.onStarted(CameraVideoEncoder.encode(parameters, callback));
    }

    @NonNull
    public static MediaUtils.Size getDefaultSize() {
        // With the 9:16 ratio the width is 720; an odd floor such as 591 (ratio 0.462) is stepped
        // up to 592. The height is always 1280.
        int width = (int)Math.floor(1280 * getStoryRatio());
        while ((width & 0x1) != 0 && (width & 0x0b) != 0) width++;
        return new MediaUtils.Size(width, 1280);
    }

    /**
     * Fits the ratio inside 1080x1920, e.g. 9:16 gives exactly 1080x1920.
     */
    @NonNull
    public static MediaUtils.Size getDefaultSizeForRatio(float storyRatio) {
        return fitToRatio(storyRatio, 1080, 1920);
    }

    /**
     * Fits the ratio into a box no larger than 720x1280, shrunk to the given limits when both are
     * positive.
     */
    @NonNull
    public static MediaUtils.Size getFittedSize(float storyRatio, int maxWidth, int maxHeight) {
        final int defaultVideoSize = 720;
        // A zero or negative limit in either dimension discards both limits, so the full 720x1280
        // box is used.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return fitToRatio(storyRatio, defaultVideoSize, 1280);
        }
        // E.g. limits 480x2000 with ratio 0.5625 give a 480x1280 box of ratio 0.375; the story
        // ratio is larger, so width stays 480 and height becomes (int)(480 / 0.5625) = 853.
        return fitToRatio(storyRatio, Math.min(defaultVideoSize, maxWidth), Math.min(1280, maxHeight));
    }
}
