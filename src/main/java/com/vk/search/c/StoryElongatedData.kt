/*
 * Pairs a nullable list of story containers with a nullable title.
 */
package com.vk.search.c

import com.vk.dto.stories.model.StoriesContainer

data class StoryElongatedData(
    val stories: List<StoriesContainer>?,
    val title: String?
)
