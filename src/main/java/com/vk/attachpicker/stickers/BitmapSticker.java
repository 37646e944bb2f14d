/*
 * Draws a bitmap stretched into a rectangle of fixed size, scaled once at construction so its
 * longer side equals defaultSize. The public constructor uses the bitmap's own pixel size. The
 * protected one takes any width and height, so the drawn proportions may differ from the bitmap's.
 * Copies reuse the same bitmap and the already scaled size.
 */
package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vk.dto.stories.model.StickerType;

/** An image on the story (a sticker or an emoji), its longer side defaultSize (its own size when that is 0). */
public class BitmapSticker extends CanvasSticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final Bitmap bitmap;
    private final StickerType type;
    private final String entityId;
    private final float width;
    private final float height;

    public BitmapSticker(Bitmap bitmap, int defaultSize, StickerType type, String entityId) {
        this(bitmap, bitmap.getWidth(), bitmap.getHeight(), defaultSize, type, entityId);
    }

    /** The image drawn at the proportions of width and height. */
    protected BitmapSticker(Bitmap bitmap, int width, int height, int defaultSize, StickerType type, String entityId) {
        this.bitmap = bitmap;
        this.type = type;
        this.entityId = entityId;
        // For a size of 512x256 and defaultSize 200, scale is 200/512, giving 200x100; defaultSize
        // 0 keeps 512x256.
        float scale = defaultSize > 0 ? (float) defaultSize / Math.max(width, height) : 1f;
        this.width = width * scale;
        this.height = height * scale;
    }

    public StickerType getType() {
        return type;
    }

    public String getEntityId() {
        return entityId;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The alpha is set on every draw because it can change between draws.
        paint.setAlpha(getStickerAlpha());
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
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
        // The scaled size goes in with defaultSize 0 so it isn't scaled again. The int cast drops
        // fractions, so 133.3 becomes 133.
        return super.copy(target != null ? target : new BitmapSticker(bitmap, (int) width, (int) height, 0, type, entityId));
    }
}
