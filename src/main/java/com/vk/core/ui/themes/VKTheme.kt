package com.vk.core.ui.themes

/** A colour theme of the app. */
class VKTheme(private val name: String, @androidx.annotation.StyleRes val themeRes: Int) {
    fun getName() = name

    fun isLight() = name.endsWith("light")

    companion object {
        /** The light theme, the one the app's AppTheme style holds. */
        @JvmField
        val VKAPP_MILK_LIGHT = VKTheme("vkapp_milk_light", com.dalsaza.lite.R.style.AppTheme)

        /** The dark theme, for views that stay dark whatever the app's theme (the live cover's header). */
        @JvmField
        val VKAPP_DARK = VKTheme("vkapp_dark", com.dalsaza.lite.R.style.AppTheme_Dark)
    }
}
