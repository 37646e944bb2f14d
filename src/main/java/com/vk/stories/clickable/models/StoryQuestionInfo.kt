/*
 * Describes a story question sticker: question and button text, layout width, a six-color palette
 * and a style. The companion builds palettes from one base color. The impressive style paints the
 * background with it and uses white text, and other styles invert this onto white. ViewColors is
 * mutable, so copyFrom can retarget a palette in place.
 */
package com.vk.stories.clickable.models

import android.graphics.Color
import androidx.annotation.ColorInt
import com.dalsaza.lite.R
import com.vk.core.util.ResUtils

data class StoryQuestionInfo(val questionText: String?,
                             val buttonText: String?,
                             val layoutWidth: Int,
                             val colors: ViewColors = createDefaultColors(),
                             val style: Style = Style.NONE) {

    /**
     * For palettes from createColors this yields the base color either way: with LIGHT and color
     * C, background is WHITE and buttonColor is C, so themeColor is C.
     */
    val themeColor: Int =
            if (style == Style.IMPRESSIVE) {
                colors.backgroundColor
            } else {
                colors.buttonColor
            }

    data class ViewColors(@ColorInt var backgroundColor: Int,
                          @ColorInt var buttonColor: Int,
                          @ColorInt var questionHintColor: Int,
                          @ColorInt var questionTextColor: Int,
                          @ColorInt var buttonHintColor: Int,
                          @ColorInt var buttonTextColor: Int) {
        fun copyFrom(other: ViewColors) {
            backgroundColor = other.backgroundColor
            buttonColor = other.buttonColor
            questionHintColor = other.questionHintColor
            questionTextColor = other.questionTextColor
            buttonHintColor = other.buttonHintColor
            buttonTextColor = other.buttonTextColor
        }
    }

    enum class Style(val stringValue: String) {
        NONE("light"),
        LIGHT("light"),
        IMPRESSIVE("impressive");

        companion object {
            /**
             * NONE and LIGHT share "light", and the search runs in declaration order, so "light"
             * always resolves to NONE; null or unknown values return null.
             */
            fun findByStringValue(value: String?): Style? {
                enumValues<Style>().forEach {
                    if (it.stringValue == value) {
                        return it
                    }
                }
                return null
            }
        }
    }

    companion object {
        // Declared before defaultColors, which reads it while being initialized
        @ColorInt
        val defaultColor: Int = ResUtils.color(R.color.story_question_default)

        /**
         * This is one shared mutable instance, so copyFrom on it changes it for every reader. The
         * constructor default instead builds a fresh palette on each call.
         */
        val defaultColors: ViewColors = createDefaultColors()

        fun createColors(@ColorInt color: Int, style: Style): ViewColors {
            val isDark = style == Style.IMPRESSIVE
            val backgroundColor = if (isDark) color else Color.WHITE
            val textColor = if (isDark) Color.WHITE else color
            val questionHintColor = if (isDark) ResUtils.color(R.color.story_question_hint_on_color) else ResUtils.color(R.color.story_question_hint_on_white)
            val questionTextColor = if (isDark) ResUtils.color(R.color.story_question_text_on_color) else ResUtils.color(R.color.story_question_text_on_white)
            // With the impressive style the button sits on white, so its hint and text use the
            // on-white resources, the reverse of the question's choice.
            val buttonHintColor = if (isDark) ResUtils.color(R.color.story_question_hint_on_white) else ResUtils.color(R.color.story_question_hint_on_color)
            val buttonTextColor = if (isDark) ResUtils.color(R.color.story_question_text_on_white) else ResUtils.color(R.color.story_question_text_on_color)
            return ViewColors(backgroundColor, textColor, questionHintColor, questionTextColor, buttonHintColor, buttonTextColor)
        }

        fun createDefaultColors(): ViewColors = createColors(defaultColor, Style.LIGHT)
    }

}
