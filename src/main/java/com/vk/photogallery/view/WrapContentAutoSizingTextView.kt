/*
 * Keeps uniform auto-sizing correct when the text changes after layout. Each setText turns
 * auto-size off, resets the size to the configured maximum and sets the text. It then re-enables
 * uniform auto-size on a later main-thread pass, so fitting starts from the largest size rather
 * than from whatever smaller size the previous text was shrunk to.
 */
package com.vk.photogallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

class WrapContentAutoSizingTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attributeSet, defStyle) {

    private val autoSizeMinTextSize = TextViewCompat.getAutoSizeMinTextSize(this)
    private val autoSizeMaxTextSize = TextViewCompat.getAutoSizeMaxTextSize(this)
    /**
     * The three bounds are read once, at construction, in pixels, matching the COMPLEX_UNIT_PX
     * unit used later. Granularity is raised to at least 1 because the uniform configuration call
     * rejects a non-positive step.
     */
    private val autoSizeStepGranularity = TextViewCompat.getAutoSizeStepGranularity(this).coerceAtLeast(1)

    private fun resetAutoSizeType() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    }

    private fun applyUniformAutoSize() {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            autoSizeMinTextSize,
            autoSizeMaxTextSize,
            autoSizeStepGranularity,
            TypedValue.COMPLEX_UNIT_PX
        )
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Сбрасываем автоматическое вычисление размера текста,
        // пока вычисляем финальный размер шрифта,
        // применяем его и включаем автоматическое вычисление
        resetAutoSizeType()

        // Сбрасываем textSize к autoSizeMaxTextSize
        setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSizeMaxTextSize.toFloat())

        super.setText(text, type)

        // Posted, so the maximum size and the new text are applied before auto-sizing is switched
        // back on with the same captured bounds.
        post { applyUniformAutoSize() }
    }

}
