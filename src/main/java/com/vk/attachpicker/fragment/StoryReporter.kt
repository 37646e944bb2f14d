package com.vk.attachpicker.fragment

import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stories.StoriesController
import com.vk.stories.analytics.StoryPositionInfo
import com.vk.stories.analytics.StoryViewAnalyticsParams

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

    @JvmStatic
    fun reportShowAllQuestions() = VkTracker.trackEvent("stories_questions_show_all")

    @JvmStatic
    fun reportQuestionOptions() = VkTracker.trackEvent("stories_question_options")

    @JvmStatic
    fun reportAuthorBan() = VkTracker.trackEvent("stories_question_author_ban")

    /** A message sent from the stories (to a question's author), from where and by which entry point. */
    @JvmStatic
    fun reportSendMessage(sourceType: StoriesController.SourceType, ref: String, entryPoint: String) =
        VkTracker.trackEvent("stories_send_message", "source", sourceType.name.lowercase(), "ref", ref, "entry_point", entryPoint)

    /** What the owner did with a question to the story that the params name. */
    @JvmStatic
    fun reportQuestionAction(action: StoryViewAction, question: StoryQuestionEntry, params: StoryViewAnalyticsParams) =
        VkTracker.trackEvent("stories_question_action", "action", action.name.lowercase(), "question", question.id, "story", params.entry?.getId().orEmpty())

    /** The reply's field opened, or closed, over the story that the params name. */
    @JvmStatic
    fun reportInputOpen(params: StoryViewAnalyticsParams) = VkTracker.trackEvent("stories_input_open", "story", params.entry?.getId().orEmpty())

    @JvmStatic
    fun reportInputClose(params: StoryViewAnalyticsParams) = VkTracker.trackEvent("stories_input_close", "story", params.entry?.getId().orEmpty())

    /** Where the viewer stands: the story, its place in its container and how the viewer was opened. */
    @JvmStatic
    fun reportAnalyticsParams(params: StoryViewAnalyticsParams) =
        VkTracker.trackEvent("stories_viewer_params", "source", params.sourceType?.name?.lowercase().orEmpty(), "story", params.entry?.getId().orEmpty(),
            "position", params.positionInfo?.index ?: 0, "ref", params.referrer.orEmpty())
}
