package com.vk.stories.view

import com.vk.dto.stories.model.StoriesContainer

/**
 * Predicate that accepts a stories container only when its unique id equals the given id.
 */
internal class AppScrollTargetMatcher(private val uniqueId: String) : Function1<StoriesContainer, Boolean> {
    override fun invoke(input: StoriesContainer): Boolean {
        return input.getUniqueId() == uniqueId
    }
}
