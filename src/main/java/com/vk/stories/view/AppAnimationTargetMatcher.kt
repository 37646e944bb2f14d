package com.vk.stories.view

import com.vk.dto.stories.model.StoriesContainer

/**
 * Predicate that accepts a stories container only when its unique id equals the id given here.
 */
internal class AppAnimationTargetMatcher(private val uniqueId: String) : Function1<StoriesContainer, Boolean> {
    override fun invoke(input: StoriesContainer): Boolean {
        return input.getUniqueId() == uniqueId
    }
}
