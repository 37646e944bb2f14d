package com.vk.stories.editor.base;

import com.vk.cameraui.entities.StoryMultiData;
import com.vk.stories.clickable.models.time.StoryTimeHolder;

/**
 * The story editor's state: the camera screen that hosts it, the media it edits and which of its
 * layers takes touches.
 */
public class BaseCameraEditorPresenter {
    private final CameraEditorContainer editorContainer;
    private final StoryMultiData multiData;
    private final StoryTimeHolder storyTime;

    public BaseCameraEditorPresenter(CameraEditorContainer editorContainer, StoryMultiData multiData) {
        this.editorContainer = editorContainer;
        this.multiData = multiData;
        this.storyTime = StoryTimeHolder.Factory.create(multiData.getFile().lastModified());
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
