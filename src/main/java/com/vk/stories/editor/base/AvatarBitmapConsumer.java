/*
 * Adapts an RxJava Consumer so each emitted value is cast to Bitmap and set as the avatar on the
 * given editor view; a non-Bitmap value throws ClassCastException.
 */
package com.vk.stories.editor.base;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

public final class AvatarBitmapConsumer implements Consumer {
    private final BaseCameraEditorContract.EditorView avatarTarget;

    public AvatarBitmapConsumer(BaseCameraEditorContract.EditorView avatarTarget) {
        this.avatarTarget = avatarTarget;
    }

    @Override
    public final void accept(Object obj) {
        avatarTarget.setAvatarBitmap((Bitmap) obj);
    }
}
