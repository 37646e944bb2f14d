package com.vk.stories.analytics

import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry

/** Where a story stands in its container (index of count) and how long it has played (ms). */
class StoryPositionInfo(val index: Int, val count: Int, val time: Long) {
    companion object {
        @JvmStatic
        fun create(time: Long, container: StoriesContainer, entry: StoryEntry) =
            StoryPositionInfo(container.storyEntries.indexOf(entry), container.storyEntries.size, time)
    }
}
