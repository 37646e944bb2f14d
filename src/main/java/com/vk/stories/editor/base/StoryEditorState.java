package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.ISticker;

import java.util.ArrayList;
import java.util.List;

/** The stickers of an editing session, kept to be put back on the canvas. */
public class StoryEditorState {
    private final List<ISticker> stickers;

    public StoryEditorState(List<ISticker> stickers) {
        this.stickers = new ArrayList<>(stickers);
    }

    public List<ISticker> getStickers() {
        return stickers;
    }
}
