package com.vk.attachpicker.stickers.selection;

import androidx.annotation.Nullable;

import com.vk.attachpicker.stickers.selection.models.Sticker;
import com.vk.dto.stories.model.GifItem;
import com.vk.stories.clickable.models.time.TimeStickerInfo;

/** What the sticker picker hands the editor: a pack's sticker, an emoji, a GIF, or a clickable sticker to make. */
public interface SelectionStickerListener {
    void onStickerSelected(Sticker sticker);

    void onStickerIdSelected(String url, int stickerId);

    void onEmojiSelected(String url, String id);

    void onGifSelected(GifItem item);

    void onHashtagSelected();

    void onMentionSelected();

    /** The question sticker's button (it opens the question editor). */
    void onQuestionStickerClosed();

    void onPollSelected();

    void onMarketItemSelected();

    void onMusicSelected(boolean isSnippet);

    void onPhotoStickerSelected();

    void onTimeStickerSelected(@Nullable TimeStickerInfo info);

    void onGeoStickerSelected();

    /** The picker changed what the editor shows. */
    void onEditorUpdate();

    void close();
}
