package com.vk.attachpicker.stickers.text;

import androidx.annotation.Nullable;

import com.vk.dto.stories.model.clickable.ClickableSticker;

import java.util.List;

/** A sticker with tappable zones in the published story. */
public interface MakerOfClickableStickers {
    @Nullable
    List<ClickableSticker> getClickableStickers();
}
