/*
 * Collects usage metrics for one stickers keyboard session and sends them to VkTracker as events
 * when the session ends. startSession resets all state and stamps the start time; the mark and
 * update methods record flags and maximum positions while the keyboard is in use; endSession sends
 * only the events whose metrics moved past their defaults, then resets. Swipe, emoji-click and
 * sent events are sent immediately, outside the session. Without a prior startSession the start
 * time stays -1, so no session-time event is sent.
 */
package com.vk.stickers

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

class StickersKeyboardAnalytics(

) {
    private var sessionStartTime = -1L
    /**
     * Start at 1 and only grow, so a session that never went past the first position sends no
     * scroll or navigation event.
     */
    private var maxScrollPosition = 1
    private var maxNavigationPosition = 1
    private var usedFastScroll = false
    private var stickerSent = false
    private var emojiSent = false
    private var scrolledToEnd = false

    private fun trackSwipe(to: String) {
        VkTracker.trackEvent(
            Event.builder().apply {
                setName("UI.STICKERS.SWIPE")
                addParam("to", to)
            }.build()
        )
    }

    /**
     * Restores the same defaults as the field initializers, including clearing the start time.
     */
    private fun resetState() {
        maxScrollPosition = 1
        maxNavigationPosition = 1
        usedFastScroll = false
        sessionStartTime = -1L
        stickerSent = false
        emojiSent = false
        scrolledToEnd = false
    }

    companion object {

        /**
         * Static so callers can report a send without an analytics instance; a null source is
         * reported as "empty".
         */
        @JvmStatic
        fun trackSent(from: String?) {
            VkTracker.trackEvent(
                Event.builder().apply {
                    setName("UI.STICKERS.SENT")
                    addParam("from", from ?: "empty")
                }.build()
            )
        }
    }

    fun markEmojiSent() {
        emojiSent = true
    }

    fun updateMaxNavigation(position: Int) {
        // Keeps the highest value seen; lower positions are ignored.
        if (position > maxNavigationPosition) {
            maxNavigationPosition = position
        }
    }

    fun markFastScrollUsed() {
        usedFastScroll = true
    }

    fun updateMaxScroll(position: Int) {
        if (position > maxScrollPosition) {
            maxScrollPosition = position
        }
    }

    fun markScrolledToEnd() {
        scrolledToEnd = true
    }

    fun markStickerSent() {
        stickerSent = true
    }

    fun endSession() {
        if (maxScrollPosition > 1) {
            VkTracker.trackEvent(
                Event.builder().apply {
                    setName("UI.STICKERS.KEYBOARD_MAX_SCROLL")
                    addParam("position", maxScrollPosition)
                    addParam("usedFastScroll", usedFastScroll)
                    addParam("scrolledToEnd", scrolledToEnd)
                }.build()
            )
        }

        if (maxNavigationPosition > 1) {
            VkTracker.trackEvent(
                Event.builder().apply {
                    setName("UI.STICKERS.KEYBOARD_MAX_NAVIGATION_SELECTED")
                    addParam("position", maxNavigationPosition)
                }.build()
            )
        }

        if (sessionStartTime > 0L) {
            // Whole seconds by integer division, e.g. 2500 ms gives 2.
            val duration = (System.currentTimeMillis() - sessionStartTime) / 1000

            VkTracker.trackEvent(
                Event.builder().apply {
                    setName("UI.STICKERS.KEYBOARD_SESSION_TIME")
                    addParam("time", duration)
                    addParam("stickerWasSent", stickerSent)
                    addParam("emojiWasSent", emojiSent)
                }.build()
            )
        }

        // Resets even when no event was sent, so the next session starts clean.
        resetState()
    }

    fun startSession() {
        resetState()
        sessionStartTime = System.currentTimeMillis()
    }

    fun trackEmojiClicked() {
        VkTracker.trackEvent(
            Event.builder().apply {
                setName("UI.STICKERS.EMOJI_CLICKED")
            }.build()
        )
    }

    fun trackEmojiSwipe() = trackSwipe("emoji")

    fun trackStickersSwipe() = trackSwipe("stickers")

    fun trackLeftSwipe() = trackSwipe("left")

    fun trackRightSwipe() = trackSwipe("right")
}
