package com.vk.core.ui.themes

/** Whether the app shows its milkshake design, which the milk themes carry. */
object MilkshakeHelper {
    @JvmStatic
    fun isEnabled() = VKThemeHelper.getCurrentTheme().getName().startsWith("vkapp_milk")

    /** The Milkshake design's lists show no rows the user hid. */
    fun isHiddenItemsAllowed() = false
}
