package com.vk.extensions

import android.app.Activity
import android.view.View
import com.vk.core.ui.themes.VKThemeHelper

object ActivityExt {
    /** Light status bar (dark icons) over the activity's window, or not. */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, decorView: View?, light: Boolean) {
        val view = decorView ?: activity.window?.decorView ?: return
        @Suppress("DEPRECATION")
        view.systemUiVisibility = if (light) view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** The window's status bar as the theme has it. */
    @JvmStatic
    fun setupWindow(activity: Activity) = setLightStatusBar(activity, null, VKThemeHelper.isLightTheme())
}
