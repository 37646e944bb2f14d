package com.vk.dto.stories.ext

import com.vk.dto.stories.extensions.isInProgress
import com.vk.dto.stories.model.StoriesContainer

/** Names of the story containers in the viewer; what a container's tile marks. */
object StoriesContainerExt {
    /** The viewer's name of an owner's container. */
    @JvmStatic
    fun getUniqueId(ownerId: Int) = "stories_$ownerId"

    /** The viewer's name of a narrative's container. */
    fun narrativeKey(id: Int) = "narrative_$id"

    /** The grouped communities' stories stay folded in their tile: nothing of them is fetched ahead. */
    @JvmStatic
    fun isExcluded(container: StoriesContainer) = container.isGrouped

    /** The live icon: a broadcast of the owner runs now. */
    @JvmStatic
    fun shouldShowLiveIcon(container: StoriesContainer) = container.isInProgress()

    /** The live shine: a broadcast of the owner is coming. */
    @JvmStatic
    fun shouldShowLiveShine(container: StoriesContainer) = container.storyEntries.any { it.video?.isUpcoming == true }
}
