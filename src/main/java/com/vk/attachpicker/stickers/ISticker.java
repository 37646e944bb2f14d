package com.vk.attachpicker.stickers;

import android.graphics.Canvas;

/** One sticker of a story: it draws itself and can be copied for rendering. */
public interface ISticker {
    /**
     * Where it stands against the drawing: below 2 under it, above 2 over it; 2 is the video's own
     * layer.
     */
    int getStickerLayerType();

    ISticker copy();

    void draw(Canvas canvas);

    boolean isAnimated();

    /** The animation's time for the next draw. */
    void setTimestampMsValue(int value);

    void onPause();
}
