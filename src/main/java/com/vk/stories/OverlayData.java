/*
 * Mutable holder that pairs an overlay bitmap with the clickable stickers placed on it. The
 * constructor sets both fields, and setters can replace either one later. No check is made against
 * null.
 */
package com.vk.stories;

import android.graphics.Bitmap;

import com.vk.dto.stories.model.clickable.ClickableStickers;

public final class OverlayData {
    private Bitmap bitmap;
    private ClickableStickers clickableStickers;

    public OverlayData(Bitmap bitmap2, ClickableStickers clickableStickers2) {
        this.bitmap = bitmap2;
        this.clickableStickers = clickableStickers2;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final ClickableStickers getClickableStickers() {
        return this.clickableStickers;
    }

    public final void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    public final void setClickableStickers(ClickableStickers clickableStickers2) {
        this.clickableStickers = clickableStickers2;
    }
}
