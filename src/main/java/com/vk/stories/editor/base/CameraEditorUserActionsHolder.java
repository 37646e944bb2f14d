/*
 * Records one-way flags for whether the user touched stickers, drawing, text or the camera; each
 * mark sets its flag to true and nothing here clears it, so a has-query stays true for the
 * holder's lifetime.
 */
package com.vk.stories.editor.base;

public class CameraEditorUserActionsHolder {
    private boolean stickersTouched;
    private boolean drawingTouched;
    private boolean textTouched;
    private boolean cameraTouched;

    void markStickersTouched() {
        stickersTouched = true;
    }

    void markDrawingTouched() {
        drawingTouched = true;
    }

    void markTextTouched() {
        textTouched = true;
    }

    void markCameraTouched() {
        cameraTouched = true;
    }

    boolean hasStickersTouched() {
        return stickersTouched;
    }

    boolean hasDrawingTouched() {
        return drawingTouched;
    }

    boolean hasTextTouched() {
        return textTouched;
    }

    boolean hasCameraTouched() {
        return cameraTouched;
    }
}
