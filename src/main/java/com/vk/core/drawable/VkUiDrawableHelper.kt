package com.vk.core.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

class VkUiDrawableHelper {
    companion object {
        /** The rounded background of the app's dialogs, in the theme's content colour. */
        fun createDialogBackground(): Drawable = GradientDrawable().apply {
            setColor(VKThemeHelper.resolveColor(R.attr.background_content))
            cornerRadius = Screen.dp(8).toFloat()
        }
    }
}
