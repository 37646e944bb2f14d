package com.vk.attachpicker.fragment

import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stories.StoriesController
import com.vk.stories.analytics.StoryPositionInfo

/** The stories' events (the editor's stickers, the viewer's actions), through the app's analytics. */
object StoryReporter {
    /** How the viewer came to a page: the one it opened at, or one paged to. */
    enum class PreloadSource { OPENED, PAGED }

    /** What the user did with a story in the viewer, where in its container and from where. */
    @JvmStatic
    fun reportAction(action: StoryViewAction, sourceType: StoriesController.SourceType, entry: StoryEntry, position: StoryPositionInfo, ref: String) =
        VkTracker.trackEvent("stories_action", "action", action.name.lowercase(), "source", sourceType.name.lowercase(), "story", entry.getId(),
            "position", position.index, "time", position.time, "ref", ref)

    @JvmStatic
    fun reportOpenCamera() = VkTracker.trackEvent("stories_open_camera")

    @JvmStatic
    fun reportQuestionStickerOpened() = VkTracker.trackEvent("stories_question_sticker_opened")

    @JvmStatic
    fun reportQuestionTextChanged() = VkTracker.trackEvent("stories_question_text_changed")

    @JvmStatic
    fun reportButtonTextChanged() = VkTracker.trackEvent("stories_question_button_changed")
}
