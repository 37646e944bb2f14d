package com.vk.stories

/** Which privacy settings the stories' settings show: a user's stories ones, the live ones where the user may broadcast; a community's live ones alone. */
class StoryPrivacySettingsController {
    fun getAvailableSettings(isGroup: Boolean, canStreamLive: Boolean): Set<String> =
        (if (isGroup) emptySet() else setOf("stories", "stories_replies")) + (if (canStreamLive) setOf("lives", "lives_replies") else emptySet())
}
