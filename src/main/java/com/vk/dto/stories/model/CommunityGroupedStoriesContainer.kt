package com.vk.dto.stories.model

/** The stories of the communities that the user grouped in the feed's settings, shown as one tile and one viewer page. */
class CommunityGroupedStoriesContainer(owner: StoryOwner, val containers: List<StoriesContainer>) : StoriesContainer(owner) {
    init {
        containers.forEach { storyEntries.addAll(it.storyEntries) }
    }

    override fun isGrouped() = true

    override fun getUniqueId() = "grouped_" + getOwnerId()
}
