package com.vk.stories.editor.base;

import androidx.annotation.Nullable;

import com.vk.cameraui.entities.StoryMultiData;
import com.vk.dto.stories.model.StickerType;
import com.vk.stories.clickable.models.time.StoryTimeHolder;

import java.util.List;

/**
 * The story editor's state: the camera screen that hosts it, the media it edits and which of its
 * layers takes touches.
 */
public class BaseCameraEditorPresenter implements BaseCameraEditorContract.CameraEditorActions {
    private final CameraEditorContainer editorContainer;
    private final StoryMultiData multiData;
    private final StoryTimeHolder storyTime;
    private BaseCameraEditorView view;

    public BaseCameraEditorPresenter(CameraEditorContainer editorContainer, StoryMultiData multiData) {
        this.editorContainer = editorContainer;
        this.multiData = multiData;
        this.storyTime = StoryTimeHolder.Factory.create(multiData.getFile().lastModified());
    }

    void setView(BaseCameraEditorView view) {
        this.view = view;
    }

    @Override
    public void onStickerEdited(StickerType type) {
        view.getStickersDrawingView().invalidate();
    }

    @Override
    public void onStickersChanged(boolean restored) {
        view.getStickersDrawingView().invalidate();
    }

    @Override
    public int getStickerDialogConfig() {
        return 2;
    }

    /** This form has nothing to pause or resume around the picker (a photo, no playback). */
    @Override
    public void onPhotoPickerOpened() {
    }

    @Override
    public void onPhotoPickerCancelled() {
    }

    @Override
    public void onStickerEditorClosed(boolean changed) {
        view.getAnimationsDelegate().fadeInAllPanels();
        if (changed) onStickersChanged(false);
    }

    /** The market delegate brings the panels back itself; a photo's editor has nothing else to undo. */
    @Override
    public void onGoodPickCancelled() {
    }

    /** Hashtags to offer before anything is typed; this form has none (the search offers them). */
    @Nullable
    public List<String> getHashtagParams() {
        return null;
    }

    public CameraEditorContainer getEditorContainer() {
        return editorContainer;
    }

    public StoryMultiData getMultiData() {
        return multiData;
    }

    /** When the story's media was made: a time sticker shows it. */
    public StoryTimeHolder getStoryTime() {
        return storyTime;
    }

    /** The view has switched its touch layers; this form keeps no mode of its own. */
    void onTouchModeChanged(boolean stickersTouches, boolean drawingTouches) {
    }

    /** The panels have faded in; this form keeps no panel state of its own. */
    void setPanelsShown(boolean shown) {
    }
}
