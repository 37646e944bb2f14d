/*
 * Sets the time sticker's drawing values: one centered line at 40sp in the date typeface, padded
 * 12dp at the sides and 4dp above and below. Only the background colour and the shadow flag are
 * constructor parameters, so subclasses keep every other value.
 */
package com.vk.stories.clickable.models.time.c

import android.graphics.Typeface
import android.text.Layout
import com.vk.core.ui.Font
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.time.StoryTimeHolder

/** The time in white on a black plate; the green and white styles change only its colours. */
open class BlackParams(
    timeHolder: StoryTimeHolder,
    override val backgroundColor: Int? = 0xFF000000.toInt(),
    override val isShadowEnabled: Boolean = false
) : TimeStyleParams(timeHolder) {
    /**
     * A getter, so each read returns the holder's current time text.
     */
    override val text: CharSequence get() = holder.timeText
    /**
     * Computed once, when the style is built; the base class takes a quarter of it as the corner
     * radius.
     */
    override val textSize: Float = Screen.sp(40)
    override val color = 0xFFFFFFFF.toInt()
    override val typeface: Typeface = Font.dateTypeface()
    override val topMargin: Float = 0f
    override val paddingLeft: Float = Screen.dp(12).toFloat()
    override val paddingTop: Float = Screen.dp(4).toFloat()
    override val paddingRight: Float = Screen.dp(12).toFloat()
    override val paddingBottom: Float = Screen.dp(4).toFloat()
    override val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    override val spacingMultiplier: Float = 1f
    override val lineSpacing: Float? = null
    override val maxLines: Int? = 1
    override val offsetX: Float = 0f
    override val offsetY: Float = 0f
}
