/*
 * Defines what the editor's content area must support: opening content, adding stickers, restoring
 * state, dismissing and resetting, setting a bottom offset, toggling touches, and building fade,
 * hide and show animators. The panel animations delegate passes the bottom panel's offset,
 * duration and interpolator to the hide and show animators and starts or sequences the sets it
 * gets back.
 */
package com.vk.stories.editor.base;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

import androidx.annotation.NonNull;

import com.vk.attachpicker.stickers.ISticker;
import com.vk.cameraui.entities.StoryMultiData;

public interface CameraEditorContainer {
    void openContent(StoryMultiData multiData, BaseCameraEditorContract.ContentType contentType, boolean showAnim);

    void addSticker(@NonNull ISticker sticker);

    void restoreState(@NonNull StoryEditorState editorState);

    void dismissEditor();

    void resetEditor();

    void setBottomOffset(float bottomOffset);

    void setTouchesEnabled(boolean enabled);

    AnimatorSet createFadeOutAnimator();

    AnimatorSet createHideAnimator(float translation, long duration, TimeInterpolator interpolator);

    AnimatorSet createShowAnimator(float translation, long duration, TimeInterpolator interpolator);

    AnimatorSet createFadeInAnimator();
}
