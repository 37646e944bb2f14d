/*
 * Supplies the question editor with a palette parsed from resource colour strings, the light style
 * as default, localized style names and example texts. One counter, advanced by onBeforeSubmit,
 * indexes both example arrays, so the question and the answer change together.
 */
package com.vk.stories.clickable.dialogs.question

import com.dalsaza.lite.R
import com.vk.core.util.ResUtils
import com.vk.stories.clickable.models.StoryQuestionInfo

/**
 * The question editor's choices: its colour palette (the default colour first), the style names,
 * and example texts, a new pair each time the shuffle asks.
 */
class StoryCreateQuestionDataProvider : StoryCreateQuestionDataSource {
    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse; the boxed
     * array matches the interface's Integer[].
     */
    private val colors = ResUtils.arrayStr(R.array.story_question_colors).map { android.graphics.Color.parseColor(it) }.toTypedArray()
    private val questions = ResUtils.arrayStr(R.array.story_question_examples)
    private val answers = ResUtils.arrayStr(R.array.story_question_answer_examples)
    private var example = 0

    /**
     * Returns -1 for a colour outside the palette.
     */
    override fun indexOfColor(color: Int) = colors.indexOf(color)

    override fun getColorIndex() = 0

    override fun getColors() = colors

    override fun getStyle() = StoryQuestionInfo.Style.LIGHT

    override fun getStyleName(style: StoryQuestionInfo.Style): String =
        ResUtils.str(if (style == StoryQuestionInfo.Style.IMPRESSIVE) R.string.story_question_style_impressive else R.string.story_question_style_light)

    /**
     * With 5 examples and a counter of 7, index 7 % 5 = 2 is shown.
     */
    override fun getQuestionText(): String = questions[example % questions.size]

    override fun getOptionText(): String = answers[example % answers.size]

    override fun getSelectedColor() = colors[getColorIndex()]

    override fun isAllowed() = true

    override fun onBeforeSubmit() {
        example++
    }
}
