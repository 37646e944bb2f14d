package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.vk.cameraui.entities.StoryRawVideoData;

import core.util.media.MediaUtils;

/**
 * A story's video as a sticker of its own layer (2): the encoder draws the video between the
 * layers under and over it, so the sticker draws nothing itself.
 */
public class VideoViewSticker extends CanvasSticker implements IVideoSticker {
    private final StoryRawVideoData videoData;
    private final int width;
    private final int height;

    /** The video over width by height of the editor's layout. */
    public VideoViewSticker(StoryRawVideoData videoData, int width, int height) {
        this.videoData = videoData;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public int getStickerLayerType() {
        return 2;
    }

    @Override
    public float getOriginalWidth() {
        return width;
    }

    @Override
    public float getOriginalHeight() {
        return height;
    }

    /** The story's video stays on it. */
    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public ISticker copy(ISticker target) {
        return super.copy(target != null ? target : new VideoViewSticker(videoData, width, height));
    }

    @Override
    public StoryRawVideoData getVideoData() {
        return videoData;
    }

    @Nullable
    @Override
    public Matrix getVideoMatrix(MediaUtils.Size size, int layoutWidth, int layoutHeight, boolean centerInside) {
        if (layoutWidth <= 0 || layoutHeight <= 0) return null;
        Matrix matrix = new Matrix(getStickerMatrix());
        float scaleX = (float) size.getWidth() / layoutWidth;
        float scaleY = (float) size.getHeight() / layoutHeight;
        if (centerInside) {
            float scale = Math.min(scaleX, scaleY);
            matrix.postScale(scale, scale);
            matrix.postTranslate((size.getWidth() - layoutWidth * scale) / 2f, (size.getHeight() - layoutHeight * scale) / 2f);
        } else {
            matrix.postScale(scaleX, scaleY);
        }
        return matrix;
    }

    @Override
    public float getVideoRadius() {
        return 0;
    }
}
