package com.vk.stories.analytics

import com.vk.metrics.eventtracking.VkTracker

/** The story camera's and editor's events, through the app's analytics. */
object CameraAnalytics {
    /** A suggested hashtag was picked: its place in the row, and how much had been typed (0: an offered one). */
    @JvmStatic
    fun trackHashtagSuggestionClick(index: Int, action: Int) =
        VkTracker.trackEvent("stories_hashtag_suggestion_click", "position", index, "typed", action)

    /** A story privacy setting was changed. */
    @JvmStatic
    fun onSettingsChanged() = VkTracker.trackEvent("stories_privacy_settings_changed")

    /** The privacy hint's settings button was tapped. */
    @JvmStatic
    fun trackPrivacyHint() = VkTracker.trackEvent("stories_privacy_hint_click")
}
