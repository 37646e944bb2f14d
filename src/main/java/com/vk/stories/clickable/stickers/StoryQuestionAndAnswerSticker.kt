/*
 * Draws a story sticker with a question bubble at the top right that overlaps the top of an answer
 * bubble below it, plus an optional @username line inside the answer bubble. It also reports both
 * bubbles as tap areas linked to the user. The init block measures everything once: it lays out
 * the texts, sizes both StoryQuestionBackgroundDrawable instances, and derives the offsets and the
 * two four-corner outlines that drawContent and getClickableStickers later read. getOriginalWidth
 * and getOriginalHeight come from the two backgrounds' bounds, so they are valid only once init
 * has set those bounds. setStickerAlpha pushes the alpha into the backgrounds and the text paints.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation

import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.attachpicker.stickers.StoryQuestionBackgroundDrawable
import com.vk.attachpicker.stickers.text.MakerOfClickableStickers
import com.vk.core.extensions.StringExt
import com.vk.core.ui.Font
import com.vk.core.util.ColorUtils
import com.vk.core.util.LayoutExt
import com.vk.core.util.Screen
import com.vk.dto.stories.model.clickable.ClickableMention
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.stories.model.clickable.ClickableSticker
import com.vk.dto.user.UserProfile
import com.vk.emoji.Emoji

import kotlin.math.roundToInt

/**
 * accentColor fills the answer bubble. A non-null userProfile adds the username line and makes the
 * sticker clickable.
 */
@Suppress("MagicNumber")
class StoryQuestionAndAnswerSticker(
    private val questionText: String,
    private val answerText: String,
    private val userProfile: UserProfile?,
    @ColorInt private val accentColor: Int
) : CanvasSticker(), MakerOfClickableStickers {

    override fun getMaxScaleLimit(): Float = 4f
    override fun getMinScaleLimit(): Float = 0.5f

    /**
     * stickerWidth is used only to cap the question text width, and stickerHeight only as the base
     * of the answer text width.
     */
    private val stickerWidth = Screen.dp(150)
    private val stickerHeight = Screen.dp(190)
    private val sidePadding = Screen.dp(20).toFloat()
    private val bubbleOverlap = Screen.dp(8).toFloat()
    private val textTopInset = Screen.dp(8).toFloat()
    private val innerPadding = Screen.dp(10).toFloat()
    private val lineHeight = Screen.dp(28).toFloat()

    /**
     * How far the answer text is pushed down below the username line: 28dp - 10dp = 18dp.
     */
    private val answerLineStep = lineHeight - innerPadding

    private val hintPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = Screen.dp(14).toFloat()
        typeface = Font.bodyTypeface()
    }
    private val questionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = Screen.dp(18).toFloat()
        typeface = Font.titleTypeface()
    }
    private val answerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = Screen.dp(18).toFloat()
        typeface = Font.titleTypeface()
    }
    private val userPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.withAlpha(Color.WHITE, 0.6f)
        textSize = Screen.dp(13).toFloat()
        typeface = Font.bodyTypeface()
    }

    private val questionBackground = StoryQuestionBackgroundDrawable()
    private val answerBackground = StoryQuestionBackgroundDrawable()

    private val questionTextX: Float
    private val answerTextX: Float
    private val questionBackgroundX: Float
    private val backgroundY: Float
    /**
     * Four x,y corners in unscaled sticker coordinates, mapped through stickerMatrix in
     * getClickableStickers.
     */
    private val questionOutline = FloatArray(8)
    private val answerOutline = FloatArray(8)

    private val questionLayout: StaticLayout
    private val answerLayout: StaticLayout
    private val userLayout: StaticLayout?

    private var stickerAlphaValue: Int = super.getStickerAlpha()

    /**
     * Rebuilds every layout and size from the four arguments; state set after construction, such
     * as the alpha, is not carried over here.
     */
    constructor(sticker: StoryQuestionAndAnswerSticker) : this(
        sticker.questionText, sticker.answerText,
        sticker.userProfile, sticker.accentColor
    )

    init {

        val margin = Screen.dp(22)
        // The question is wrapped at 150dp - 22dp = 128dp.
        val width = stickerWidth - margin

        // Measures with the smaller 14dp paint first to decide the text size.
        val basicLayout = StaticLayout(questionText, hintPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        val questionTextPaint: TextPaint
        val measuredLayout: StaticLayout

        // A question that fits on one line at 14dp is laid out again at 18dp; longer questions
        // keep the small paint.
        if (basicLayout.lineCount == 1) {
            val largeLayout = StaticLayout(questionText, questionPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            questionTextX = innerPadding
            questionTextPaint = questionPaint
            measuredLayout = largeLayout
        } else {
            questionTextX = textTopInset + Screen.dp(2).toFloat()
            questionTextPaint = hintPaint
            measuredLayout = basicLayout
        }
        // The final width is the widest measured line plus questionTextX, so the bubble hugs the
        // text instead of the 128dp wrap width.
        questionLayout = StaticLayout(Emoji.instance().replaceEmoji(questionText), questionTextPaint, (LayoutExt.maxLineWidth(measuredLayout) + questionTextX).roundToInt(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        val answerIconSize = Screen.dp(12).toFloat()
        val arrowWidth = answerIconSize * .75f
        // The arrow is 12dp * 0.75 = 9dp, so the answer text starts at 19dp, the insets total 29dp
        // and the wrap width is 190dp - 29dp = 161dp.
        answerTextX = arrowWidth + innerPadding
        val answerHorizontalInsets = answerTextX + innerPadding
        val answerWidth = stickerHeight - answerHorizontalInsets
        val answerLayoutBasic = StaticLayout(answerText, answerPaint, answerWidth.roundToInt(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        // Laid out a second time at the widest line's width so that answerLayout.width matches the
        // text.
        answerLayout = StaticLayout(Emoji.instance().replaceEmoji(answerText), answerPaint, LayoutExt.maxLineWidth(answerLayoutBasic).roundToInt(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        val questionBackgroundWidth = questionLayout.width + margin
        // Adds 8dp above and below the text.
        val questionBackgroundHeight = questionLayout.height + textTopInset.roundToInt() * 2

        questionBackground.setColors(intArrayOf(Color.WHITE, Color.WHITE))
        questionBackground.setBounds(0, 0, questionBackgroundWidth, questionBackgroundHeight)

        val userTextWidth: Float
        val userTextHeight: Float
        if (userProfile == null) {
            userLayout = null
            userTextHeight = 0f
            userTextWidth = 0f
        } else {
            val username = userProfile.domain
            val userNameBuilder = StringBuilder("@")
            // Uses the domain unless it is empty or just "id" plus the uid; in that case it falls
            // back to screenName, then to "id" plus the uid.
            val userName = if (username.isNullOrEmpty() || "id${userProfile.uid}" == username)
                userProfile.screenName ?: "id${userProfile.uid}"
            else username
            userNameBuilder.append(userName)
            val answerUsernameText = userNameBuilder.toString()
            var subStringName: String
            // textWidth measures with userPaint, the same paint the username layout uses.
            if (textWidth(answerUsernameText) < answerWidth) {
                subStringName = answerUsernameText
            } else {
                // Halve the name until it fits, then grow it back one character at a time
                var shortenedName = StringExt.normalize(answerUsernameText)
                // For example, a 40-character name is halved to 20, then to 10, and so on until it
                // fits.
                do {
                    subStringName = StringExt.normalize(shortenedName.substring(0, shortenedName.length / 2))
                    shortenedName = subStringName
                } while (textWidth(subStringName) > answerWidth)
                val subLength = subStringName.length + 1
                // Tries the prefixes of the full name from one past the halved length up to twice
                // it, minus one, and stops at the first prefix that overflows, keeping the prefix
                // one character shorter.
                for (i in subLength until 2 * subStringName.length) {
                    subStringName = answerUsernameText.substring(0, i)
                    subStringName = StringExt.normalize(subStringName)
                    if (textWidth(subStringName) > answerWidth) {
                        subStringName = subStringName.substring(0, i - 1)
                        subStringName = StringExt.normalize(subStringName)
                        break
                    }
                }
            }
            val layout = StaticLayout(subStringName, userPaint, answerWidth.roundToInt(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            userLayout = layout
            userTextWidth = LayoutExt.maxLineWidth(layout)
            userTextHeight = layout.height.toFloat()
        }

        // Both bubble sizes include the 29dp of insets; the answer bubble's width follows the
        // wider of the answer text and the username.
        val answerBackgroundWidth = (Math.max(answerLayout.width.toFloat(), userTextWidth) + answerHorizontalInsets).roundToInt()
        val answerBackgroundHeight = (userTextHeight + answerLayout.height + 2 * innerPadding).roundToInt()
        answerBackground.setColors(intArrayOf(accentColor, accentColor))
        answerBackground.setBounds(0, 0, answerBackgroundWidth, answerBackgroundHeight)
        answerBackground.setMirrored(true)

        // getOriginalWidth reads both backgrounds' bounds, so this line must stay after both
        // setBounds calls; it right-aligns the question bubble, leaving the 20dp side padding at
        // the left.
        questionBackgroundX = getOriginalWidth() - questionBackground.bounds.width()
        // The answer bubble starts 8dp above the question bubble's bottom, which makes the
        // overlap.
        backgroundY = questionBackground.bounds.height() - bubbleOverlap

        // This rectangle covers the area where the answer bubble is drawn, from the arrow's width
        // to its right edge, starting at backgroundY.
        questionOutline[0] = answerIconSize * .75f
        questionOutline[1] = backgroundY
        questionOutline[2] = answerBackgroundWidth.toFloat()
        questionOutline[3] = questionOutline[1]
        questionOutline[4] = questionOutline[2]
        questionOutline[5] = questionOutline[1] + answerBackgroundHeight
        questionOutline[6] = questionOutline[0]
        questionOutline[7] = questionOutline[5]

        // This rectangle covers the question bubble at questionBackgroundX, from y 0 to its
        // height, minus the arrow's width on the right.
        answerOutline[0] = questionBackgroundX
        answerOutline[1] = 0f
        answerOutline[2] = questionBackgroundX + questionBackgroundWidth - answerIconSize * .75f
        answerOutline[3] = answerOutline[1]
        answerOutline[4] = answerOutline[2]
        answerOutline[5] = answerOutline[1] + questionBackgroundHeight
        answerOutline[6] = answerOutline[0]
        answerOutline[7] = answerOutline[5]

    }

    private fun textWidth(text: String): Float {
        return userPaint.measureText(text)
    }

    /**
     * Without a target, a fresh copy is built from this sticker and handed to the base copy.
     */
    override fun copy(sticker: ISticker?): ISticker {
        val stickerCopy = (sticker ?: StoryQuestionAndAnswerSticker(this)) as StoryQuestionAndAnswerSticker
        super.copy(stickerCopy)
        return stickerCopy
    }

    /**
     * All translations are cumulative: the canvas moves to the answer bubble, then to its text,
     * then back up to y 0 at questionBackgroundX, so the question bubble is drawn last, over the
     * overlap.
     */
    override fun drawContent(canvas: Canvas) {
        canvas.save()
        var translationY = innerPadding

        canvas.translate(0f, backgroundY)
        answerBackground.draw(canvas)

        userLayout?.let { userLayout ->
            canvas.withTranslation(answerTextX, translationY) {
                userLayout.draw(canvas)
                // withTranslation restores the canvas, but translationY is a local variable, so
                // the 18dp step still moves the answer text below the username.
                translationY += answerLineStep
            }
        }
        canvas.translate(answerTextX, translationY)

        answerLayout.draw(canvas)
        // Undoes both vertical offsets and swaps answerTextX for questionBackgroundX.
        canvas.translate(questionBackgroundX - answerTextX, -backgroundY - translationY)
        questionBackground.draw(canvas)
        canvas.translate(questionTextX, textTopInset)
        questionLayout.draw(canvas)
        canvas.restore()
    }

    /**
     * Returns null without a user; otherwise it returns two mentions of the same user, one for
     * each outline, with corners mapped to screen space in order.
     */
    override fun getClickableStickers(): List<ClickableSticker>? {
        return userProfile?.let { userProfile ->
            val pointsForQuestion = FloatArray(8)
            stickerMatrix.mapPoints(pointsForQuestion, questionOutline)
            val questionPoints = listOf(
                ClickablePoint(pointsForQuestion[0].roundToInt(), pointsForQuestion[1].roundToInt()),
                ClickablePoint(pointsForQuestion[2].roundToInt(), pointsForQuestion[3].roundToInt()),
                ClickablePoint(pointsForQuestion[4].roundToInt(), pointsForQuestion[5].roundToInt()),
                ClickablePoint(pointsForQuestion[6].roundToInt(), pointsForQuestion[7].roundToInt())
            )

            val pointsForAnswer = FloatArray(8)
            stickerMatrix.mapPoints(pointsForAnswer, answerOutline)
            val answerPoints = listOf(
                ClickablePoint(pointsForAnswer[0].roundToInt(), pointsForAnswer[1].roundToInt()),
                ClickablePoint(pointsForAnswer[2].roundToInt(), pointsForAnswer[3].roundToInt()),
                ClickablePoint(pointsForAnswer[4].roundToInt(), pointsForAnswer[5].roundToInt()),
                ClickablePoint(pointsForAnswer[6].roundToInt(), pointsForAnswer[7].roundToInt())
            )
            listOf(ClickableMention(userProfile.uid, userProfile.fullName, "question_reply", userProfile, null, questionPoints), ClickableMention(userProfile.uid, userProfile.fullName, "question_reply", userProfile, null, answerPoints))
        }
    }

    override fun getOriginalHeight(): Float {
        // The two bubbles' heights minus the 8dp overlap.
        return (questionBackground.bounds.height() + answerBackground.bounds.height() - bubbleOverlap)
    }

    override fun getOriginalWidth(): Float {
        // The wider bubble plus 20dp side padding.
        return Math.max(answerBackground.bounds.width(), questionBackground.bounds.width()) + sidePadding
    }

    override fun getStickerAlpha(): Int {
        return stickerAlphaValue
    }

    override fun setStickerAlpha(alpha: Int) {
        stickerAlphaValue = alpha
        answerBackground.setAlpha(alpha)
        // The username paint keeps its reduced opacity relative to the sticker alpha.
        userPaint.alpha = (alpha * 0.6f).roundToInt()
        // answerLayout draws with answerPaint, and questionLayout with whichever paint init chose,
        // so setting their alpha changes the drawn text.
        answerLayout.paint.alpha = alpha
        questionBackground.setAlpha(alpha)
        questionLayout.paint.alpha = alpha
    }
}
