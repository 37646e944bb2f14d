package com.vk.stories.editor.base;

/** The story editor's parts: what it shows. */
public interface BaseCameraEditorContract {
    /** The kind of media the editor opens. */
    enum ContentType {
        PHOTO
    }
}
