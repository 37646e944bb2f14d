/*
 * Draws an animated image as a sticker, rendering one frame at a time into a single reusable
 * bitmap the size of the image. setTimestampMsValue maps a playback time to a frame index,
 * showFrame renders only when that index changes, and drawContent draws the bitmap with the
 * sticker's alpha.
 */
package com.vk.stories.clickable.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.vk.attachpicker.stickers.CanvasSticker;
import com.vk.attachpicker.stickers.ISticker;

/** A GIF on the story: its frames, the one of the moment drawn. */
public class StoryGifSticker extends CanvasSticker {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final AnimatedImageResult result;
    private final String entityId;
    private final Bitmap frame;
    /**
     * -1 matches no frame index, so the constructor's showFrame(0) always renders.
     */
    private int shownFrame = -1;

    public StoryGifSticker(AnimatedImageResult result, String entityId) {
        this.result = result;
        this.entityId = entityId;
        AnimatedImage image = result.getImage();
        frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        showFrame(0);
    }

    public String getEntityId() {
        return entityId;
    }

    private void showFrame(int index) {
        // While the time stays within one frame, repeated calls do no rendering.
        if (index == shownFrame) return;
        shownFrame = index;
        // Clears to transparent so the previous frame does not show through the new frame's
        // transparent pixels.
        frame.eraseColor(0);
        AnimatedImageFrame imageFrame = result.getImage().getFrame(index);
        try {
            imageFrame.renderFrame(frame.getWidth(), frame.getHeight(), frame);
        } finally {
            // Runs in finally, so the frame is disposed even when rendering throws.
            imageFrame.dispose();
        }
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    /** Shows the frame of that moment, the GIF looping. */
    @Override
    public void setTimestampMsValue(int value) {
        AnimatedImage image = result.getImage();
        int duration = image.getDuration();
        // Keeps the modulo below from dividing by zero; the current frame stays shown.
        if (duration <= 0) return;
        int time = value % duration;
        int[] durations = image.getFrameDurations();
        int index = 0;
        // Subtracts frame durations until the remaining time falls inside one. With durations 100,
        // 100, 100 and value 450, time is 150, which passes frame 0 and leaves 50, so frame 1 is
        // shown; the length - 1 bound caps the index at the last frame.
        while (index < durations.length - 1 && time >= durations[index]) {
            time -= durations[index++];
        }
        showFrame(index);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setAlpha(getStickerAlpha());
        canvas.drawBitmap(frame, 0, 0, paint);
    }

    @Override
    public float getOriginalWidth() {
        return frame.getWidth();
    }

    @Override
    public float getOriginalHeight() {
        return frame.getHeight();
    }

    @Override
    public ISticker copy(ISticker target) {
        // With no target, a new sticker over the same decoded result and id is built, and the base
        // class then copies its state onto it.
        return super.copy(target != null ? target : new StoryGifSticker(result, entityId));
    }
}
