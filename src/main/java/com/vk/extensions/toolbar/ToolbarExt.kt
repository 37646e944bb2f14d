package com.vk.extensions.toolbar

import androidx.appcompat.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper

object ToolbarExt {
    /** Colours the toolbar's background and title from the theme's header colours. */
    @JvmStatic
    fun applyTheme(toolbar: Toolbar) {
        toolbar.setBackgroundColor(VKThemeHelper.resolveColor(R.attr.header_background))
        toolbar.setTitleTextColor(VKThemeHelper.resolveColor(R.attr.header_text))
    }

    /** Colours the toolbar's title, subtitle and icons (the navigation icon and the menu's). */
    @JvmStatic
    fun setColors(toolbar: Toolbar, titleColor: Int, subtitleColor: Int, iconColor: Int, tint: android.content.res.ColorStateList) {
        toolbar.setTitleTextColor(titleColor)
        toolbar.setSubtitleTextColor(subtitleColor)
        toolbar.navigationIcon?.setTintList(tint)
        toolbar.overflowIcon?.setTint(iconColor)
        for (i in 0 until toolbar.menu.size()) toolbar.menu.getItem(i).icon?.setTintList(tint)
    }
}
