/*
 * Lays out a poll sticker three quarters of the screen wide: a centered StaticLayout for the
 * question, then one pill-shaped row per answer, with 12dp padding around and between.
 * updateParams computes the text colour, the question layout, the total height and the background
 * bounds; drawContent reuses them but ellipsizes and centers each answer on every draw.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.withTranslation
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.StoryPollTypeParams

/** A poll on the story: its background plate with the question over one row for each answer. */
class StoryPollSticker(params: StoryPollTypeParams) : CanvasSticker() {
    var params: StoryPollTypeParams = params
        /**
         * Only updateParams replaces the poll, so the layout and the height stay in step with it.
         */
        private set
    private val background = StoryPollStickerDrawable()
    private val questionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = Screen.sp(20); isFakeBoldText = true }
    private val answerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = Screen.sp(16) }
    private val rowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33000000 }
    /**
     * Built in init through updateParams, before any draw.
     */
    private lateinit var question: StaticLayout
    private var height = 0f

    init {
        updateParams(params)
    }

    /** Shows another poll, such as the edited one. */
    fun updateParams(params: StoryPollTypeParams) {
        this.params = params
        val poll = params.poll
        // The text is white on the poll's own background and black otherwise.
        val textColor = if (poll.hasBackground()) Color.WHITE else Color.BLACK
        questionPaint.color = textColor
        answerPaint.color = textColor
        // Reads the screen width at each update, so the layout follows the width at that moment.
        val width = stickerWidth().toInt() - 2 * padding
        question = StaticLayout.Builder.obtain(poll.getQuestion(), 0, poll.getQuestion().length, questionPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
        // With 12px padding, a 50px question and two answers in 40px rows, the height is 12 + 50 +
        // 2 × (40 + 12) + 12 = 178.
        height = padding + question.height + poll.getAnswers().size * (rowHeight + padding) + padding.toFloat()
        background.setBounds(0, 0, stickerWidth().toInt(), height.toInt())
        background.applyBackground(poll.getBackground())
    }

    override fun getOriginalWidth() = stickerWidth()

    override fun getOriginalHeight() = height

    override fun drawContent(canvas: Canvas) {
        background.alpha = stickerAlpha
        background.draw(canvas)
        canvas.withTranslation(padding.toFloat(), padding.toFloat()) { question.draw(this) }
        // The first row starts below the top padding, the question and one more padding, as in the
        // height sum.
        var top = 2f * padding + question.height
        params.poll.getAnswers().forEach { answer ->
            canvas.drawRoundRect(padding.toFloat(), top, stickerWidth() - padding, top + rowHeight, rowHeight / 2f, rowHeight / 2f, rowPaint)
            // The text may span the sticker's width less four paddings: two outside the row and
            // two inside it.
            val text = android.text.TextUtils.ellipsize(answer.text, answerPaint, stickerWidth() - 4 * padding, android.text.TextUtils.TruncateAt.END)
            // Ascent is negative, so (rowHeight - ascent - descent) / 2 puts the middle of the
            // glyph box at the middle of the row.
            canvas.drawText(text, 0, text.length, (stickerWidth() - answerPaint.measureText(text, 0, text.length)) / 2f, top + (rowHeight - answerPaint.ascent() - answerPaint.descent()) / 2f, answerPaint)
            top += rowHeight + padding
        }
    }

    companion object {
        private val padding = Screen.dp(12)
        private val rowHeight = Screen.dp(40)

        /** A poll sticker's width, in pixels: most of the screen's. */
        fun stickerWidth(): Float = Screen.getWidth() * 0.75f
    }
}
