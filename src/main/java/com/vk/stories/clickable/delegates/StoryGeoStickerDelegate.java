package com.vk.stories.clickable.delegates;

import androidx.annotation.Nullable;

import com.vk.stories.clickable.models.geo.StoryGeoStickerInfo;

/**
 * The editor's place picker, which adds a place sticker. This build has no places search, so the
 * editor has none (its getter answers null, and the picker offers no place).
 */
public interface StoryGeoStickerDelegate {
    void openGeoPicker(@Nullable StoryGeoStickerInfo params);
}
