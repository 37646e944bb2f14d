package com.vk.cameraui.entities;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.stickers.StickersState;

import java.io.File;

/**
 * One story as the editor saves it: its stickers (a video among them as its sticker) and drawing,
 * its photo or video, and the bitmaps made of it on the way (the blurred background and preview).
 */
public class StoryRawEntry implements StoryRawContent {
    private final StickersState stickersState;
    private final DrawingState drawingState;
    @Nullable
    private final Photo photoData;
    @Nullable
    private final StoryRawVideoData videoData;
    @Nullable
    private Bitmap backgroundBitmap;
    @Nullable
    private Bitmap previewBitmap;
    @Nullable
    private Bitmap sourcePreviewBitmap;

    public StoryRawEntry(StickersState stickersState, DrawingState drawingState, @Nullable Photo photoData, @Nullable StoryRawVideoData videoData) {
        this.stickersState = stickersState;
        this.drawingState = drawingState;
        this.photoData = photoData;
        this.videoData = videoData;
    }

    @Override
    public StickersState getStickersState() {
        return stickersState;
    }

    @Override
    public DrawingState getDrawingState() {
        return drawingState;
    }

    public boolean isPhoto() {
        return videoData == null;
    }

    @Nullable
    public Photo getPhotoData() {
        return photoData;
    }

    @Nullable
    public StoryRawVideoData getVideoData() {
        return videoData;
    }

    /** A picture laid over the video when it is encoded; the editor makes none. */
    @Nullable
    public Overlay getOverlay() {
        return null;
    }

    /** Kept at the media's own size, or at a size of its own, rather than the story's; the editor keeps neither. */
    public boolean isOriginalSize() {
        return false;
    }

    public boolean isCustomSize() {
        return false;
    }

    @Nullable
    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(@Nullable Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    @Nullable
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(@Nullable Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    @Nullable
    public Bitmap getSourcePreviewBitmap() {
        return sourcePreviewBitmap;
    }

    public void setSourcePreviewBitmap(@Nullable Bitmap sourcePreviewBitmap) {
        this.sourcePreviewBitmap = sourcePreviewBitmap;
    }

    /** A photo story's picture. */
    public interface Photo {
        Bitmap getBitmap();
    }

    /** A picture over the video: its file and how far it is moved. */
    public interface Overlay {
        @Nullable
        File getFile();

        int getTranslationX();

        int getTranslationY();
    }
}
