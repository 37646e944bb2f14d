/*
 * Styles the text-style time sticker, which spells the time out in words from string arrays,
 * strips spaces, uppercases it and wraps it into equal-length lines. The init block sets both the
 * wrapped text and a ratio that the spacingMultiplier getter reads, so line spacing depends on the
 * shape of the resulting block.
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
import kotlin.math.ceil
import kotlin.math.sqrt

class TextParams(timeHolder: StoryTimeHolder): TimeStyleParams(timeHolder) {

    override val text: CharSequence

    /**
     * hour (0 to 23) and minute (0 to 59) index the hours and minutes arrays directly, so those
     * arrays need at least 24 and 60 entries.
     */
    private fun formatText(timeHolder: StoryTimeHolder): String {
        val h = timeHolder.hour
        val m = timeHolder.minute

        val hour = ResUtils.arrayStr(R.array.story_time_hours)[h].replace(" ", "")
        val minutes = ResUtils.arrayStr(R.array.story_time_minutes)[m].replace(" ", "")
        return ResUtils.str(R.string.story_time_text, hour, minutes)
                .replace(" ", "")
                .toUpperCase(Locale.ENGLISH)
    }

    override val textSize: Float = Screen.sp(26)
    override val color = ResUtils.color(R.color.story_question_text_on_color)
    override val backgroundColor: Int? = ResUtils.color(R.color.story_question_text_on_color)

    override val typeface: Typeface = Font.textTypeface()

    override val topMargin: Float = Screen.sp(12)
    /**
     * offsetY is declared before the paddings because each padding adds it to its base dp value.
     */
    override val offsetY: Float = Screen.dp(5).toFloat()
    override val paddingLeft: Float = Screen.dp(16) + offsetY
    override val paddingTop: Float = Screen.dp(10) + offsetY
    override val paddingRight: Float = Screen.dp(12) + offsetY
    override val paddingBottom: Float = Screen.dp(12) + offsetY

    override val isShadowEnabled: Boolean = true
    override val alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
    /**
     * Read on each access after init has set ratio; a ratio of 0 gives 0.38, a positive ratio
     * less.
     */
    override val spacingMultiplier: Float get() {
        val spacingBase = 0.38f
        val ratio = ratio
        return spacingBase * (1f - ratio)
    }
    override val lineSpacing: Float? = null
    override val maxLines: Int? = null
    override val offsetX: Float = 0f

    /**
     * columns and rows must stay declared above init so they hold their values when it runs.
     */
    private val columns = 3
    private val rows = 2

    private val ratio: Float

    // splits the time text into equal lines so the block keeps roughly a rows:columns shape
    init {
        val time = formatText(timeHolder)
        // For 24 characters, 24 / 6 = 4, sqrt gives 2, times 3 gives 6 per line, so h is 4 and
        // ratio is 0.5 × 6 × (2/3 − 4/6) = 0.
        val stripLength = ceil((time.length.toDouble() / (columns * rows)).let { sqrt(it) } * 3).toInt()
        val w = stripLength.toFloat()
        val h = ceil(time.length.toDouble() / stripLength).toInt().toFloat()
        ratio = 0.5f * w * (this.rows.toFloat() / columns.toFloat() - h / w)
        // chunked leaves any shorter remainder on the last line.
        text = time.chunked(stripLength).joinToString("\n")
    }

}
