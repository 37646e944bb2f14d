package com.vk.dto.stories.ext

/** Names of the story containers in the viewer. */
object StoriesContainerExt {
    /** The viewer's name of a narrative's container. */
    fun narrativeKey(id: Int) = "narrative_$id"
}
