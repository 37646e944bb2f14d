package com.vk.core.ui.themes

/** A screen or dialog that takes its colours from the app's theme (VKThemeHelper). */
interface Themable {
    /** The theme changed: the view takes its colours again. */
    fun refreshTheme() {}
}
