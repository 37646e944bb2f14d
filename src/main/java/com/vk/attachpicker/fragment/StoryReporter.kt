package com.vk.attachpicker.fragment

import com.vk.metrics.eventtracking.VkTracker

/** The story editor's sticker events, through the app's analytics. */
object StoryReporter {
    @JvmStatic
    fun reportQuestionStickerOpened() = VkTracker.trackEvent("stories_question_sticker_opened")

    @JvmStatic
    fun reportQuestionTextChanged() = VkTracker.trackEvent("stories_question_text_changed")

    @JvmStatic
    fun reportButtonTextChanged() = VkTracker.trackEvent("stories_question_button_changed")
}
