/*
 * Plays a Lottie composition inside a fixed box. Each side of the box is the given width or
 * height, or the composition's own bound when the given value isn't positive. The editor sets the
 * frame by time through setTimestampMsValue, and drawContent paints the current frame at the
 * sticker's alpha. Copies share the composition but get their own drawable, whose frame follows
 * their own setTimestampMsValue calls.
 */
package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/** A pack's animated sticker, played by Lottie at the size its pack gives (height, width; the animation's own when 0). */
public class PackLottieSticker extends CanvasSticker {
    private final LottieDrawable drawable = new LottieDrawable();
    private final LottieComposition composition;
    private final String entityId;
    private final int width;
    private final int height;

    public PackLottieSticker(int height, int width, LottieComposition composition, String entityId) {
        this.composition = composition;
        this.entityId = entityId;
        Rect bounds = composition.getBounds();
        this.width = width > 0 ? width : bounds.width();
        this.height = height > 0 ? height : bounds.height();
        drawable.setComposition(composition);
        // The drawable fits the animation into this box, which is also the sticker's original
        // size.
        drawable.setBounds(0, 0, this.width, this.height);
    }

    public String getEntityId() {
        return entityId;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    /** Shows the frame of that moment, the animation looping. */
    @Override
    public void setTimestampMsValue(int value) {
        float duration = composition.getDuration();
        // With a duration of 2000 ms, a value of 4500 ms gives 500/2000 = 0.25 of the way through.
        // A zero duration shows the start.
        drawable.setProgress(duration > 0 ? (value % duration) / duration : 0f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setAlpha(getStickerAlpha());
        drawable.draw(canvas);
    }

    @Override
    public float getOriginalWidth() {
        return width;
    }

    @Override
    public float getOriginalHeight() {
        return height;
    }

    @Override
    public ISticker copy(ISticker target) {
        // Height goes first to match the constructor's parameter order.
        return super.copy(target != null ? target : new PackLottieSticker(height, width, composition, entityId));
    }
}
