package com.vk.stories.clickable

/** A dialog's privacy panel that keeps in hintShown whether the warning is up. */
interface StoryPrivacyHintViewContract : IStoryPrivacyPanel {
    var hintShown: Boolean

    override val isVisible: Boolean
        get() = hintShown

    override fun setVisible(visible: Boolean) {
        hintShown = visible
    }
}
