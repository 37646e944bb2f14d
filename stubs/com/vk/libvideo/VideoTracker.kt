package com.vk.libvideo

/** Stand-in for the video player's statistics tracker (media player, see AutoPlay): it keeps how fullscreen was entered. */
class VideoTracker {
    enum class FullscreenTransition { BUTTON, SCREEN_ROTATION }

    enum class PlayerType { INLINE, FULLSCREEN }

    var transition: FullscreenTransition? = null
        private set

    fun setFullscreenTransition(transition: FullscreenTransition) {
        this.transition = transition
    }
}
