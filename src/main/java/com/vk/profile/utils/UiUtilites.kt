/*
 * Builds a Spannable from the like-outline icon drawable, scaled by 0.8, with a 1 dp vertical
 * offset and 2 dp spacing, using the application context.
 */
package com.vk.profile.utils

import android.text.Spannable
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.utils.SpannableUtils
import com.dalsaza.lite.R

object UiUtilites {

    @JvmStatic
    fun buildStyledText(): Spannable {
        return SpannableUtils(R.drawable.vk_icon_like_outline_24).apply {
            setSizeMultiplier(0.8f)
            setVerticalOffset(Screen.dp(1))
            setSpacing(Screen.dp(2))
        }.build(AppContextHolder.context)
    }
}
