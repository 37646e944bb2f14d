package com.vk.stories

import com.vk.dto.stories.model.StoryOwner

/** A story owner's names as the stories' texts give them; the app's language declines no names, so the genitive is the name. */
object StoryViewHelper {
    fun getFirstName(owner: StoryOwner): String? = owner.userProfile.firstName ?: owner.name

    fun getFullName(owner: StoryOwner): String? = owner.name

    fun getFullNameGen(owner: StoryOwner): String? = owner.name
}
