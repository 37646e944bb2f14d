package com.vk.stories.clickable.dialogs.music;

import com.vk.stories.clickable.models.StoryMusicInfo;

/**
 * Dialog that shows the info of a music sticker.
 */
public interface StoryMusicContract {

    void setMusicInfo(StoryMusicInfo info);

    void dismiss();

}
