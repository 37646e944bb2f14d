package com.vk.stories.analytics

import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stories.StoriesController

/** The statistics of the user's actions on stories: the action, the story (if one) and where. */
object StoryAnalytics {
    @JvmStatic
    fun track(action: StoryViewAction, story: StoryEntry?, sourceType: StoriesController.SourceType) =
        VkTracker.trackEvent("story_action", "action", action.name.lowercase(), "story_id", story?.id ?: 0, "source", sourceType.name.lowercase())
}
