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

    /** Its size before it is scaled. */
    float getOriginalWidth();

    float getOriginalHeight();

    /** Puts its top left corner at this point of the canvas. */
    void setPosition(float x, float y);

    /** A sticker in edit mode is hidden while its dialog shows it. */
    void setInEditMode(boolean inEditMode);

    /** Whether the story keeps the sticker's own proportions rather than the screen's. */
    default boolean isAspectRatioFixed() {
        return false;
    }

    /** Whether a drag into the delete area takes it off the canvas. */
    default boolean isRemovable() {
        return true;
    }
}
