package com.vk.cameraui.entities;

import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.stickers.StickersState;

/** What the story editor holds of one story: its stickers and its drawing. */
public interface StoryRawContent {
    StickersState getStickersState();

    DrawingState getDrawingState();
}
