package com.vk.core.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

class VkUiDrawableHelper {
    companion object {
        /** The rounded background of the app's dialogs, in the theme's content colour. */
        /** The rounded, outlined background of the app's text fields. */
        fun createBackground(context: Context): Drawable = GradientDrawable().apply {
            setColor(VKThemeHelper.resolveColor(R.attr.background_content))
            setStroke(Screen.dp(1), VKThemeHelper.resolveColor(R.attr.text_muted))
            cornerRadius = Screen.dp(8).toFloat()
        }

        fun createDialogBackground(): Drawable = GradientDrawable().apply {
            setColor(VKThemeHelper.resolveColor(R.attr.background_content))
            cornerRadius = Screen.dp(8).toFloat()
        }
    }
}
