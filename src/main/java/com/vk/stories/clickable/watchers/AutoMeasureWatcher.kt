package com.vk.stories.clickable.watchers

import android.text.Editable
import android.util.TypedValue
import android.widget.EditText
import com.vk.core.util.TextWatcherAdapter
import com.vk.stories.clickable.SingleLineTextMeasureHelper

/**
 * Fits a one-line field's text into the width: the text size steps down while the text is wider,
 * and back up to the size it started at while it fits; with a measure helper, it is the largest
 * size from the smallest up that fits.
 */
class AutoMeasureWatcher private constructor(
    private val editText: EditText,
    private val maxWidth: Int,
    private val textSize: Int,
    private val step: Int,
    private val minTextSize: Int,
    private val measureHelper: SingleLineTextMeasureHelper?
) : TextWatcherAdapter() {
    constructor(editText: EditText, maxWidth: Int, textSize: Int, step: Int) : this(editText, maxWidth, textSize, step, 0, null)

    constructor(editText: EditText, minTextSize: Int, maxTextSize: Int, maxWidth: Int, measureHelper: SingleLineTextMeasureHelper) :
        this(editText, maxWidth, maxTextSize, 0, minTextSize, measureHelper)

    override fun afterTextChanged(s: Editable) {
        val size = if (measureHelper != null) {
            measureHelper.findBestTextSize(minTextSize, textSize + 1, { s.toString() }, maxWidth).coerceAtLeast(minTextSize)
        } else {
            val paint = android.text.TextPaint(editText.paint)
            var size = textSize
            paint.textSize = size.toFloat()
            while (size > step && paint.measureText(s.toString()) > maxWidth) {
                size -= step
                paint.textSize = size.toFloat()
            }
            size
        }
        if (editText.textSize != size.toFloat()) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }
}
