package com.vk.stories.clickable.dialogs.hashtag;

import com.vk.stories.clickable.models.StoryHashtagTypeParamsItem;
import com.vk.stories.clickable.stickers.StoryHashtagSticker;

/**
 * View used by the hashtag sticker dialog to show parameters and the sticker, and to dismiss.
 */
public interface StoryHashtagDialogView {
    void dismiss();

    void showParams(StoryHashtagTypeParamsItem params);

    void showSticker(StoryHashtagSticker sticker);
}
