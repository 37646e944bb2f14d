package com.vk.emoji

/**
 * The app's emoji. The emoji image sheets are not part of this build, so emoji are shown by the
 * system's font and text keeps its emoji characters as they are.
 */
class Emoji private constructor() {
    fun replaceEmoji(text: CharSequence?): CharSequence = text ?: ""

    companion object {
        private val instance = Emoji()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun instance() = instance
    }
}
