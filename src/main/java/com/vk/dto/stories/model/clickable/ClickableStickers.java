package com.vk.dto.stories.model.clickable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The tappable zones of a story, on a canvas of the given size. */
public class ClickableStickers implements Serializable {
    private final int canvasWidth;
    private final int canvasHeight;
    private final List<ClickableSticker> stickers;

    public ClickableStickers(int canvasWidth, int canvasHeight, List<ClickableSticker> stickers) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.stickers = new ArrayList<>(stickers);
    }

    public List<ClickableSticker> getStickers() {
        return stickers;
    }

    public void addStickers(List<ClickableSticker> more) {
        stickers.addAll(more);
    }
}
