package com.vk.core.ui.themes

/** A colour theme of the app. */
class VKTheme(private val name: String) {
    fun getName() = name

    fun isLight() = name.endsWith("light")

    companion object {
        /** The light theme, the one the app's AppTheme style holds. */
        @JvmField
        val VKAPP_MILK_LIGHT = VKTheme("vkapp_milk_light")
    }
}
