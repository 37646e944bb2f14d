/*
 * Styles the main text of the date and memories time stickers: centered, with no background or
 * shadow. Whether a non-empty dateText is given switches between two layouts, the bare clock time
 * in large type or the holder's date in smaller type, optionally uppercased.
 */
package com.vk.stories.clickable.models.time.c

import android.graphics.Typeface
import android.text.Layout
import com.dalsaza.lite.R
import com.vk.core.ui.Font
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.time.StoryTimeHolder
import java.util.Locale

class DateParams(
        timeHolder: StoryTimeHolder,
        private val dateText: String? = null,
        private val uppercase: Boolean = false
): TimeStyleParams(timeHolder) {
    override val text: CharSequence
        get() = if (dateText.isNullOrEmpty()) holder.timeText else {
            val text = holder.dateText
            // Locale.US keeps the uppercasing independent of the device locale.
            if (uppercase) text.toUpperCase(Locale.US) else text
        }
    /**
     * 44 sp for the bare time, 28 sp when the date is shown.
     */
    override val textSize: Float = Screen.sp(if (dateText.isNullOrEmpty()) 44 else 28)
    override val color = ResUtils.color(R.color.story_question_text_on_color)
    override val typeface: Typeface = Font.dateTypeface()

    override val backgroundColor: Int? = null

    /**
     * The top margin drops from 8 sp to a negative 6 sp when the date is shown.
     */
    override val topMargin: Float = Screen.sp(if (dateText.isNullOrEmpty()) 8 else -6)
    override val paddingLeft: Float = Screen.dp(5).toFloat()
    override val paddingTop: Float = Screen.dp(5).toFloat()
    override val paddingRight: Float = Screen.dp(5).toFloat()
    override val paddingBottom: Float = Screen.dp(5).toFloat()

    override val isShadowEnabled: Boolean = false
    override val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    override val spacingMultiplier: Float = 0.01f
    override val lineSpacing: Float? = null
    override val maxLines: Int? = null
    override val offsetX: Float = 0f
    override val offsetY: Float = 0f
}
