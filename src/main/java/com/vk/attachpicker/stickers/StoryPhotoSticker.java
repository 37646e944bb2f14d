/*
 * Draws a photo as a square sticker whose side is 200 dp, in screen pixels. The constructor scales
 * and centres the bitmap once into a shader, so the picture fills the square like a centre crop.
 * drawContent then fills a circle or the square with that shader, and strokes a border inside it
 * unless the shape is "none". The style can be swapped at any time, and the next draw picks it up.
 */
package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.vk.core.util.Screen;
import com.vk.stories.clickable.models.photo.PhotoStickerStyle;

/**
 * A photo on the story: the picture fitted into a square of the canvas, framed as its style says
 * (none, a square frame, or a circle with a ring).
 */
public class StoryPhotoSticker extends CanvasSticker {
    private final Bitmap bitmap;
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size = Screen.dp(200);
    private PhotoStickerStyle photoStyle;

    public StoryPhotoSticker(Bitmap bitmap, PhotoStickerStyle photoStyle) {
        this.bitmap = bitmap;
        this.photoStyle = photoStyle;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling by the shorter side makes the bitmap cover the square and crop the longer side.
        // For example, with a 600 px square and a 400×300 bitmap, the scale is 2, the image
        // becomes 800×600, and the x offset of (600 − 800) / 2 = −100 trims 100 px from each side.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix fit = new Matrix();
        fit.setScale(scale, scale);
        fit.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(fit);
        photoPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public PhotoStickerStyle getPhotoStyle() {
        return photoStyle;
    }

    /** The next look; animate is for a change the user sees happen. */
    public void setPhotoStyle(PhotoStickerStyle photoStyle, boolean animate) {
        this.photoStyle = photoStyle;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        photoPaint.setAlpha(getStickerAlpha());
        // setColor restores the style colour's own alpha on every draw, so the scaling on the next
        // line never compounds across frames.
        borderPaint.setColor(photoStyle.getBorderColor());
        // Multiplies the border's alpha by the sticker's alpha. For example, a colour alpha of 255
        // with a sticker alpha of 128 gives 255 × 128 / 255 = 128.
        borderPaint.setAlpha(borderPaint.getAlpha() * getStickerAlpha() / 255);
        borderPaint.setStrokeWidth(photoStyle.getBorderWidth());
        boolean circle = "circle".equals(photoStyle.getShape());
        if (circle) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, photoPaint);
        } else {
            canvas.drawRect(0, 0, size, size, photoPaint);
        }
        // With no frame, only the photo fill above is drawn.
        if ("none".equals(photoStyle.getShape())) return;
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the square. A width of 8 px gives an inset of 4 px.
        float inset = photoStyle.getBorderWidth() / 2f;
        if (circle) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - inset, borderPaint);
        } else {
            canvas.drawRect(new RectF(inset, inset, size - inset, size - inset), borderPaint);
        }
    }

    @Override
    public float getOriginalWidth() {
        return size;
    }

    @Override
    public float getOriginalHeight() {
        return size;
    }

    @Override
    public ISticker copy(ISticker target) {
        // A new sticker shares this bitmap reference and the current style when no target is
        // given.
        return super.copy(target != null ? target : new StoryPhotoSticker(bitmap, photoStyle));
    }
}
