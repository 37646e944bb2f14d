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
}
