/*
 * Turns sticker sends and message-input open/close events in the story reply box into story view
 * analytics events. setAnalyticsParams must run before any tracking call, because every event
 * reads the shared params. onStart and onStop do nothing.
 */
package com.vk.stories.message

import com.vk.attachpicker.fragment.StoryReporter
import com.vk.dto.stories.model.StoryViewAction
import com.vk.stories.analytics.StoryAnalytics
import com.vk.stories.analytics.StoryViewAnalyticsParams

class StorySendMessageAnalyticsTracker : StorySendMessageContract.IStorySendMessageAnalyticsTracker {

    /**
     * This is lateinit, so tracking before setAnalyticsParams throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var analytics: StoryViewAnalyticsParams

    override fun onStart() {}

    override fun onStop() {}

    fun setAnalyticsParams(analyticsParams: StoryViewAnalyticsParams) {
        this.analytics = analyticsParams
    }

    override fun trackStickerSend(type: String, reactionName: String?) {
        // Only three source types map to an action. Any other value, for example "other", gives
        // null and nothing is tracked.
        val action = when (type) {
            "fast_reactions" -> StoryViewAction.STICKER_REACTION_SEND
            "keyboard" -> StoryViewAction.STICKER_KEYBOARD_SEND
            "suggestion" -> StoryViewAction.STICKER_SUGGESTION_SEND
            else -> null
        }
        action?.let {
            // The builder block adds "reaction_name" only when a name is given, so keyboard or
            // suggestion sends without one carry no such key.
            StoryAnalytics.trackViewAction(it, analytics) { reactionName?.let { name -> put("reaction_name", name) } }
        }
    }

    override fun trackInputOpen() {
        StoryReporter.reportInputOpen(analytics)
    }

    override fun trackInputClose() {
        StoryReporter.reportInputClose(analytics)
    }
}
