/*
 * Predicate matching every container whose container id equals the target container's id, even
 * when the unique ids differ.
 */
package com.vk.stories.view

import com.vk.dto.stories.model.StoriesContainer

internal class CommunityHideStoriesMatcher(private val targetContainer: com.vk.dto.stories.model.StoriesContainer) : Function1<com.vk.dto.stories.model.StoriesContainer, Boolean> {
    override fun invoke(input: StoriesContainer): Boolean {
        return input.getContainerId() == targetContainer.getContainerId()
    }
}
