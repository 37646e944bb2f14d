/*
 * Declares what the mention dialog exposes: setting its mention sticker and hashtag params, and
 * dismissing it.
 */
package com.vk.stories.clickable.dialogs.mention;

import com.vk.stories.clickable.models.StoryHashtagTypeParams;
import com.vk.stories.clickable.stickers.StoryMentionSticker;

public interface StoryMentionDialog {

    void setMentionSticker(StoryMentionSticker mentionSticker);

    void setHashtagParams(StoryHashtagTypeParams params);

    void dismiss();

}
