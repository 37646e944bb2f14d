package com.vk.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Bitmap scaling and the paint bitmaps are drawn with. */
public final class BitmapUtils {
    private static final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private BitmapUtils() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Paint getBitmapPaint() {
        return bitmapPaint;
    }

    /** The bitmap turned by degrees; recycle drops the original. */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    /** A blurred copy of the bitmap, width by height: scaled down to an eighth and smoothed back up. */
    public static Bitmap blurBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(scaleBitmap(bitmap, Math.max(width / 8, 1), Math.max(height / 8, 1), true), width, height, true);
    }

    /** A new bitmap of the size that can be drawn on, with the bitmap stretched over it; none without a bitmap or a size. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scaleWithFlip(bitmap, width, height, false);
    }

    /** As scale, mirrored left to right when flip is set. */
    public static Bitmap scaleWithFlip(Bitmap bitmap, int width, int height, boolean flip) {
        if (bitmap == null || width <= 0 || height <= 0) return null;
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale((flip ? -1f : 1f) * width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (flip) matrix.postTranslate(width, 0);
        new Canvas(scaled).drawBitmap(bitmap, matrix, bitmapPaint);
        return scaled;
    }
}
