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

    /** An action in the viewer on the story that the params name; extra adds the action's own parameters. */
    fun trackViewAction(action: StoryViewAction, params: StoryViewAnalyticsParams, extra: MutableMap<String, Any>.() -> Unit) {
        val values = mutableMapOf<String, Any>("action" to action.name.lowercase(), "story_id" to (params.entry?.id ?: 0),
            "source" to params.sourceType?.name?.lowercase().orEmpty(), "ref" to params.referrer.orEmpty())
        values.extra()
        VkTracker.trackEvent("story_action", *values.flatMap { listOf(it.key, it.value) }.toTypedArray())
    }
}
