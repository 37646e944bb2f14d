package com.vk.stories.view

import com.vk.dto.stories.model.StoriesContainer

/**
 * Predicate matching every container whose container id equals the target's container id, whatever
 * its unique id.
 */
internal class AppHideStoriesMatcher(private val targetContainer: StoriesContainer) : Function1<StoriesContainer, Boolean> {
    override fun invoke(input: StoriesContainer): Boolean {
        return input.getContainerId() == targetContainer.getContainerId()
    }
}
