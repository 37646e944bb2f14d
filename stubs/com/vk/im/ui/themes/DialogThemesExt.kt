package com.vk.im.ui.themes

/** Stand-in for the messenger's chat themes: every chat has the default theme (0). */
object DialogThemesExt {
    @JvmStatic
    fun resolveThemeId(theme: String?) = 0
}
