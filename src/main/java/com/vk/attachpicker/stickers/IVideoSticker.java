package com.vk.attachpicker.stickers;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.vk.cameraui.entities.StoryRawVideoData;

import core.util.media.MediaUtils;

/** A sticker that is a video: the encoder draws the video where the sticker stands. */
public interface IVideoSticker extends ISticker {
    @Nullable
    StoryRawVideoData getVideoData();

    /**
     * Where the video stands on a story of the size, the sticker having been placed on a layout of
     * layoutWidth by layoutHeight: stretched to the size, or within it at the layout's proportions
     * when centerInside is set. None while the layout has no size.
     */
    @Nullable
    Matrix getVideoMatrix(MediaUtils.Size size, int layoutWidth, int layoutHeight, boolean centerInside);

    /** The radius of its rounded corners, in its own pixels; 0 for square ones. */
    float getVideoRadius();
}
