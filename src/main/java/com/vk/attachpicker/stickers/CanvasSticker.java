package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

/**
 * A sticker drawn on the canvas at its own place: moved, turned about its centre and scaled, at an
 * alpha. Subclasses draw their content from (0, 0) to their original size.
 */
public abstract class CanvasSticker implements ISticker {
    private final Matrix stickerMatrix = new Matrix();
    private float positionX;
    private float positionY;
    private float rotation;
    private float scale = 1f;
    private int stickerAlpha = 255;
    private boolean inEditMode;

    protected abstract void drawContent(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        if (inEditMode) return;
        int save = canvas.save();
        canvas.concat(stickerMatrix);
        drawContent(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public ISticker copy() {
        return copy(null);
    }

    /** Gives the target this sticker's place, turn, scale and alpha. */
    public ISticker copy(@Nullable ISticker target) {
        CanvasSticker sticker = (CanvasSticker) target;
        sticker.positionX = positionX;
        sticker.positionY = positionY;
        sticker.rotation = rotation;
        sticker.scale = scale;
        sticker.stickerAlpha = stickerAlpha;
        sticker.updateMatrix();
        return sticker;
    }

    @Override
    public int getStickerLayerType() {
        return 3;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public void setTimestampMsValue(int value) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        updateMatrix();
    }

    @Override
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public int getStickerAlpha() {
        return stickerAlpha;
    }

    public void setStickerAlpha(int alpha) {
        stickerAlpha = alpha;
    }

    /** How far a pinch may scale the sticker up and down. */
    public float getMaxScaleLimit() {
        return 4f;
    }

    public float getMinScaleLimit() {
        return 0.25f;
    }

    /** Where the sticker stands on the canvas: its place, turn and scale. */
    protected Matrix getStickerMatrix() {
        return stickerMatrix;
    }

    public float getCurrentRotation() {
        return rotation;
    }

    /** Turns it by the degrees about its centre, which stays where it is. */
    public void rotateBy(float degrees, float pivotX, float pivotY) {
        rotation += degrees;
        updateMatrix();
    }

    /** Scales it by the factor about its centre, which stays where it is. */
    public void scaleBy(float factor, float pivotX, float pivotY) {
        scale *= factor;
        updateMatrix();
    }

    public float getCurrentScale() {
        return scale;
    }

    /** Its centre on the canvas. */
    public float getCenterX() {
        return positionX + getOriginalWidth() / 2f;
    }

    public float getCenterY() {
        return positionY + getOriginalHeight() / 2f;
    }

    /** Places it again after its size changed. */
    public void invalidateSticker() {
        updateMatrix();
    }

    public void translateBy(float dx, float dy) {
        positionX += dx;
        positionY += dy;
        updateMatrix();
    }

    /** Builds the matrix again from the place, turn and scale, for the current size. */
    public void updateMatrix() {
        float centerX = getOriginalWidth() / 2f;
        float centerY = getOriginalHeight() / 2f;
        stickerMatrix.setScale(scale, scale, centerX, centerY);
        stickerMatrix.postRotate(rotation, centerX, centerY);
        stickerMatrix.postTranslate(positionX, positionY);
    }

    /** Its four corners on the canvas, clockwise from the top left. */
    public PointF[] getFillPoints() {
        float[] corners = {0, 0, getOriginalWidth(), 0, getOriginalWidth(), getOriginalHeight(), 0, getOriginalHeight()};
        stickerMatrix.mapPoints(corners);
        PointF[] points = new PointF[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new PointF(corners[i * 2], corners[i * 2 + 1]);
        }
        return points;
    }

    /** Whether the canvas point falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!stickerMatrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getOriginalWidth() && point[1] <= getOriginalHeight();
    }
}
