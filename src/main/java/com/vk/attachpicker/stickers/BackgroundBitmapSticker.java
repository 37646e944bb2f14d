package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;

/** A story's background picture, drawn over its whole canvas under everything else. */
public class BackgroundBitmapSticker extends BitmapSticker {
    public BackgroundBitmapSticker(Bitmap bitmap) {
        super(bitmap, 0, null, null);
    }

    @Override
    public int getStickerLayerType() {
        return 0;
    }

    /** A copy is a background too. */
    @Override
    public ISticker copy(ISticker target) {
        return super.copy(target != null ? target : new BackgroundBitmapSticker(bitmap));
    }
}
