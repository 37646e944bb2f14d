package com.vk.stories.holders;

import androidx.annotation.Nullable;

import com.vk.dto.stories.model.StoriesContainer;
import com.vk.imageloader.view.VKImageView;

/** A tile of the stories row: the container it shows, and the image the viewer opens from. */
public interface StoryPreview {
    @Nullable
    StoriesContainer getStory();

    void setStory(StoriesContainer story);

    VKImageView getStoryImageView();
}
