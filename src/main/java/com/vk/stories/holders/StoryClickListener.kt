package com.vk.stories.holders

import com.vk.dto.stories.model.StoriesContainer

/** Told of a tap on a container's tile, before the viewer opens. */
fun interface StoryClickListener {
    fun onStoryClick(container: StoriesContainer)
}
