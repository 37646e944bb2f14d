package com.vk.stories.clickable.dialogs.music;

import com.vk.stories.clickable.models.StoryMusicInfo;

/**
 * What the music dialog hands its delegate: the chosen clip, or a wish for another track.
 */
public interface StoryMusicContract {

    void onResult(StoryMusicInfo info);

    void requestTrackSelection();

}
