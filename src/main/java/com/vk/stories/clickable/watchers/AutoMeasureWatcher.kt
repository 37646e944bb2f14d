package com.vk.stories.clickable.watchers

import android.text.Editable
import android.util.TypedValue
import android.widget.EditText
import com.vk.core.util.TextWatcherAdapter

/**
 * Fits a one-line field's text into the width: the text size steps down while the text is wider,
 * and back up to the size it started at while it fits.
 */
class AutoMeasureWatcher(
    private val editText: EditText,
    private val maxWidth: Int,
    private val textSize: Int,
    private val step: Int
) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
        val paint = android.text.TextPaint(editText.paint)
        var size = textSize
        paint.textSize = size.toFloat()
        while (size > step && paint.measureText(s.toString()) > maxWidth) {
            size -= step
            paint.textSize = size.toFloat()
        }
        if (editText.textSize != size.toFloat()) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }
}
