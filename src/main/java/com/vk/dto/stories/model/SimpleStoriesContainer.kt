package com.vk.dto.stories.model

import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.dto.user.UserProfile

/** A narrative's stories, as the viewer pages through them. */
class SimpleStoriesContainer(private val narrative: Narrative) : StoriesContainer(StoryOwner(UserProfile().apply {
    uid = narrative.getOwnerId()
    fullName = narrative.owner?.name
    photo = narrative.owner?.avatar
})) {
    init {
        storyEntries.addAll(narrative.stories)
    }

    override fun getUniqueId() = StoriesContainerExt.narrativeKey(narrative.id)
}
