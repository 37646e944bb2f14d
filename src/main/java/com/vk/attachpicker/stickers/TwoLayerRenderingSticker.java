package com.vk.attachpicker.stickers;

/** A sticker drawn in two halves: its lower one under a video, its upper one over it. */
public interface TwoLayerRenderingSticker extends ISticker {
    /** Draws the upper half, or the lower one. */
    void setDrawTopLayer(boolean drawTopLayer);
}
