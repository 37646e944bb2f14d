package com.vk.cameraui.entities;

import java.io.File;

/** What the camera hands the editor: the file of the photo taken. */
public class StoryMultiData {
    private final File file;

    public StoryMultiData(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
