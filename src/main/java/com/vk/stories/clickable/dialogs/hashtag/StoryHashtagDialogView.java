/*
 * Hashtag dialog view operations: dismissing, and displaying type parameters or a hashtag sticker.
 */
package com.vk.stories.clickable.dialogs.hashtag;

import com.vk.stories.clickable.models.StoryHashtagTypeParams;
import com.vk.stories.clickable.stickers.StoryHashtagSticker;

public interface StoryHashtagDialogView {
    void dismiss();

    void showParams(StoryHashtagTypeParams params);

    void showSticker(StoryHashtagSticker sticker);
}
