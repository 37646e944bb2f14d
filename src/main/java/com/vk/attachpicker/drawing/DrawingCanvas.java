package com.vk.attachpicker.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

import core.util.media.MediaUtils;

/** Draws a drawing state onto a bitmap: its own, or one it is given. */
public class DrawingCanvas {
    private final Canvas canvas;

    public DrawingCanvas(int width, int height) {
        this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public DrawingCanvas(Bitmap bitmap) {
        this.canvas = new Canvas(bitmap);
    }

    /** Draws the state's strokes over what the bitmap holds. */
    public void setDrawingState(DrawingState state) {
        state.draw(canvas);
    }

    /**
     * A size with a bitmap of it and its canvas; both are null when the bitmap can't be had (out of
     * memory).
     */
    public static class CanvasBitmap extends MediaUtils.Size {
        @Nullable
        public final Bitmap bitmap;
        @Nullable
        public final Canvas canvas;

        public CanvasBitmap(int width, int height) {
            super(width, height);
            Bitmap created;
            try {
                created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                created = null;
            }
            this.bitmap = created;
            this.canvas = created != null ? new Canvas(created) : null;
        }
    }
}
