package com.vk.dto.stories.model;

import com.vk.dto.stories.model.clickable.ClickableStickers;

import java.io.Serializable;

/** The upload settings of one story: the tappable zones of its stickers. */
public class StoryUploadParams implements Serializable {
    private ClickableStickers clickableStickers;

    public void setClickableStickers(ClickableStickers clickableStickers) {
        this.clickableStickers = clickableStickers;
    }
}
