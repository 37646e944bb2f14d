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
}
