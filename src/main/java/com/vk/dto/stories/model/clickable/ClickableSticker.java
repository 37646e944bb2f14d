package com.vk.dto.stories.model.clickable;

import androidx.annotation.Nullable;

import com.vk.dto.stories.model.StickerType;

import java.io.Serializable;

/** One tappable zone of a published story (a mention, hashtag, place, question ...). */
public abstract class ClickableSticker implements Serializable {
    /** Its kind, for the kinds that StickerType names. */
    @Nullable
    public StickerType getType() {
        return null;
    }
}
