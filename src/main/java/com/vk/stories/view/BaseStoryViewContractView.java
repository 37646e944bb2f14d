package com.vk.stories.view;

import com.vk.dto.stories.model.StoriesContainer;

/** A viewer page as its parts see it: the container it plays. */
public interface BaseStoryViewContractView {
    StoriesContainer getStoriesContainer();
}
