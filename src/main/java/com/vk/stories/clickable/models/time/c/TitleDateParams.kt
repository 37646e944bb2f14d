/*
 * Styles the small title line of date and memories time stickers: 14 sp, centered, with no
 * padding, background or shadow. It shows the title when non-empty and otherwise falls back to the
 * holder's localized date string.
 */
package com.vk.stories.clickable.models.time.c

import android.graphics.Typeface
import android.text.Layout
import com.dalsaza.lite.R
import com.vk.core.ui.Font
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.time.StoryTimeHolder

class TitleDateParams(
        timeHolder: StoryTimeHolder,
        private val title: String?
): TimeStyleParams(timeHolder) {

    override val text: CharSequence
        get() = if (title.isNullOrEmpty()) holder.dateText else title
    override val textSize: Float = Screen.sp(14)
    override val color = ResUtils.color(R.color.story_question_text_on_color)
    override val backgroundColor: Int? = null

    /**
     * The !! makes construction throw if Font.titleTypeface() returns null.
     */
    override val typeface: Typeface = Font.titleTypeface()!!

    override val topMargin: Float = Screen.sp(4)
    override val paddingLeft: Float = 0f
    override val paddingTop: Float = 0f
    override val paddingRight: Float = 0f
    override val paddingBottom: Float = 0f

    override val isShadowEnabled: Boolean = false
    override val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    override val spacingMultiplier: Float = 0.01f
    override val lineSpacing: Float? = null
    override val maxLines: Int? = null
    override val offsetX: Float = 0f
    override val offsetY: Float = 0f

}
