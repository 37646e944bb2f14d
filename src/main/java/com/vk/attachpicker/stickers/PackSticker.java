package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;

import com.vk.dto.stories.model.StickerType;

/** A pack's sticker, drawn at the size its pack gives (height, width), fitted to defaultSize. */
public class PackSticker extends BitmapSticker {
    public PackSticker(int height, int width, Bitmap bitmap, int defaultSize, String entityId) {
        super(bitmap, width, height, defaultSize, StickerType.STICKER, entityId);
    }
}
