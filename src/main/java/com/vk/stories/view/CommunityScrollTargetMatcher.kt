/*
 * Predicate that accepts a stories container only when its unique id equals the id given at
 * construction.
 */
package com.vk.stories.view

import com.vk.dto.stories.model.StoriesContainer

internal class CommunityScrollTargetMatcher(private val uniqueId: String) : Function1<com.vk.dto.stories.model.StoriesContainer, Boolean> {
    override fun invoke(input: StoriesContainer): Boolean {
        return input.getUniqueId() == uniqueId
    }
}
