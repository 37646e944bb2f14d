package com.vk.cameraui.entities;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * The video of a story in the editor: its file, whether the camera mirrored it, whether its own
 * sound is muted, and the frames the editor shows of it.
 */
public class StoryRawVideoData {
    private final File videoFile;
    private final boolean mirrored;
    private boolean muted;
    @Nullable
    private Bitmap frameBitmap;
    @Nullable
    private Bitmap previewBitmap;

    public StoryRawVideoData(File videoFile, boolean mirrored) {
        this.videoFile = videoFile;
        this.mirrored = mirrored;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Where the story's clip starts and ends in the video, in ms; the editor has no trimming, so the whole video (an end of 0). */
    public long getStartMs() {
        return 0;
    }

    public long getEndMs() {
        return 0;
    }

    /** The picture the camera gave for the video; the device's camera app gives none, so a frame is decoded. */
    @Nullable
    public Bitmap getCoverBitmap() {
        return null;
    }

    /** The frame decoded at the start, as it came. */
    @Nullable
    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(@Nullable Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    /** That frame fitted to the story and mirrored as the video is. */
    @Nullable
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(@Nullable Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }
}
