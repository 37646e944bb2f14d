/*
 * Inflates a question card layout into itself, looks up its child views once in init, and then
 * offers setters that write text, click listeners and colour into those children. The share button
 * is tinted by putting an SRC_IN colour filter on its RippleDrawable background. The last chosen
 * colour is kept in shareBtnColor, so disabling the button and enabling it again brings that
 * colour back. create builds an instance with fixed layout params.
 */
package com.vk.stories.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.widget.TextViewCompat

import com.vk.core.ui.themes.VKThemeHelper
import com.vk.emoji.Emoji
import com.vk.extensions.ImageViewExt

/**
 * View вопроса в истории: текст вопроса, имя автора, основная кнопка и кнопка опций.
 * Цвет основной кнопки можно задать снаружи.
 */
class StoryQuestionView(context: Context) : FrameLayout(context) {
    private val questionText: TextView
    private val authorNameText: TextView
    private val shareButton: TextView
    private val optionsIcon: ImageView
    private val optionsClickArea: View
    @ColorInt
    private var shareBtnColor: Int = VKThemeHelper.resolveColor(R.attr.accent)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_story_question, this)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setBackgroundResource(R.drawable.bg_snippet)
        questionText = findViewById(R.id.tv_story_question)
        authorNameText = findViewById(R.id.tv_author_name)
        shareButton = findViewById(R.id.tv_story_share_question)
        optionsIcon = findViewById(R.id.iv_options)
        optionsClickArea = findViewById(R.id.v_options_click_area)

        ImageViewExt.setImageWithTint(optionsIcon, R.drawable.vk_icon_more_16, R.attr.snippet_foreground)
        // The question text auto-sizes uniformly between 11sp and 16sp in 1sp steps to fit its
        // bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(questionText, 11, 16, 1, TypedValue.COMPLEX_UNIT_SP)
        id = R.id.adaptive_story_question
    }

    /** Присвоить имя автора из аргументов. */
    fun setAuthorName(name: String) {
        authorNameText.text = name
    }

    /** Включить / Выключить основную кнопку. */
    fun setEnableShareBtn(enable: Boolean) {
        shareButton.isEnabled = enable
        // Disabling applies the theme's stories_white_alpha50_reverse tint but leaves
        // shareBtnColor alone, so the next enable restores the earlier colour; if the background
        // is not a RippleDrawable, the safe cast gives null and no tint is applied at all.
        if (enable) setShareBtnColor(shareBtnColor)
        else (shareButton.background as? RippleDrawable)?.setColorFilter(VKThemeHelper.resolveColor(R.attr.stories_white_alpha50_reverse), PorterDuff.Mode.SRC_IN)
    }

    /** Выставить обработчик нажатия на кнопку опций. */
    fun setOptionClickListener(listener: OnClickListener) {
        optionsClickArea.setOnClickListener(listener)
    }

    /** Выставить текст вопроса. */
    fun setQuestionText(text: String) {
        // Emoji in the text are replaced through the shared Emoji instance before it is shown.
        questionText.text = Emoji.instance().replaceEmoji(text)
    }

    /** Задать цвет основной кнопки. */
    fun setShareBtnColor(@ColorInt color: Int) {
        // The colour is stored even when no tint can be applied. The filter is set whatever
        // isEnabled is, so calling this while the button is disabled replaces the disabled tint.
        shareBtnColor = color
        (shareButton.background as? RippleDrawable)?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /** Установить текст на основной кнопке. */
    fun setShareBtnText(text: String) {
        shareButton.text = text
    }

    /** Выставить обработчик нажатия на основную кнопку в виджете. */
    fun setShareClickListener(listener: OnClickListener) {
        shareButton.setOnClickListener(listener)
    }

    /** Создаёт view с заданными размерами. */
    companion object {
        /**
         * Plain ViewGroup.LayoutParams are set, so a parent that needs its own params type has to
         * convert them.
         */
        fun create(
            context: Context,
            width: Int,
            height: Int
        ) = StoryQuestionView(context).apply { layoutParams = ViewGroup.LayoutParams(width, height) }
    }
}
