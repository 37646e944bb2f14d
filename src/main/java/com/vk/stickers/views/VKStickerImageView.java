/*
 * Sticker image view that scales its image to fit centered and darkens it while a finger is down.
 * It inherits the url-then-stock-item retry of its parent. The hierarchy is checked for null on
 * every access, so both the scale setup and the tint are skipped when it is absent.
 */
package com.vk.stickers.views;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;

public class VKStickerImageView extends VKStickerCachedImageView {
    // Translucent black tint shown while the sticker is pressed.
    private static final ColorFilter PRESSED_FILTER = new PorterDuffColorFilter(855638016, PorterDuff.Mode.SRC_ATOP);

    public VKStickerImageView(Context context) {
        super(context);
        configureHierarchy();
    }

    public VKStickerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureHierarchy();
    }

    public VKStickerImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        configureHierarchy();
    }

    private void configureHierarchy() {
        // Each constructor calls this after super, so every instance gets FIT_CENTER whenever a
        // hierarchy exists.
        if (getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Down applies the tint, move keeps it, any other action clears it.
        if (actionMasked == 0) {
            if (getHierarchy() != null) {
                getHierarchy().setActualImageColorFilter(PRESSED_FILTER);
            }
        } else if (actionMasked != 2 && getHierarchy() != null) {
            getHierarchy().setActualImageColorFilter((ColorFilter) null);
        }
        // The event always goes on to the parent and its result is returned, so the tint never
        // consumes a touch by itself.
        return super.onTouchEvent(motionEvent);
    }
}
