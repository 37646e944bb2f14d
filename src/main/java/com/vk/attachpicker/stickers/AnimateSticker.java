package com.vk.attachpicker.stickers;

/**
 * A sticker that plays an animation: the editor steps it by time (setTimestampMsValue) and pauses
 * and resumes it with the story.
 */
public abstract class AnimateSticker extends CanvasSticker {
    /** How many frames its animation has; 0 for a still one. */
    public abstract int getFrameCount();

    @Override
    public boolean isAnimated() {
        return true;
    }

    public void onResume() {
    }
}
