package com.vk.stories.view;

/** Takes a tap on a story's tappable zone of its kind (a poll, a question); true: the tap is taken. */
public interface StoryViewClickableStickerListener<T> {
    boolean onStickerClick(T sticker);

    /** A sheet of the zone's opened over the story. */
    default void onBottomSheetOpened() {
    }
}
