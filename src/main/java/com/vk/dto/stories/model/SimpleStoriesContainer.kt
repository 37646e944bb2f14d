package com.vk.dto.stories.model

import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.dto.user.UserProfile

/** Stories the viewer pages through outside the feed: a narrative's, or one story's (a reply's parent). */
class SimpleStoriesContainer(owner: StoryOwner, entries: List<StoryEntry>, private val uniqueId: String? = null) : StoriesContainer(owner) {
    constructor(narrative: Narrative) : this(StoryOwner(UserProfile().apply {
        uid = narrative.getOwnerId()
        fullName = narrative.owner?.name
        photo = narrative.owner?.avatar
    }), narrative.stories, StoriesContainerExt.narrativeKey(narrative.id))

    constructor(owner: StoryOwner, entry: StoryEntry) : this(owner, listOf(entry))

    init {
        storyEntries.addAll(entries)
    }

    override fun getUniqueId() = uniqueId ?: super.getUniqueId()
}
