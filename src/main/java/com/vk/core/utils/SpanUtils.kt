/*
 * Makes one-character texts whose replacement span takes a set width in dp and draws a given shape
 * there; drawn builds the shared span, and the public functions only supply the drawing.
 */
package com.vk.core.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import com.vk.core.util.Screen

/** Spans drawn into texts: a coloured circle, a space of a given width (dp). */
object SpanUtils {
    /**
     * The circle is centred half a width in from the span's left edge and on the line's vertical
     * middle, so it fills the span's width.
     */
    fun coloredCircle(diameter: Float, color: Int) = drawn(diameter) { canvas, x, y, size ->
        canvas.drawCircle(x + size / 2, y, size / 2, Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = color })
    }

    fun space(width: Float) = drawn(width) { _, _, _, _ -> }

    private fun drawn(dp: Float, draw: (Canvas, Float, Float, Float) -> Unit): CharSequence {
        // Converted once here; getSize then truncates it to whole pixels.
        val size = Screen.dpFloat(dp)
        return SpannableString(" ").apply {
            setSpan(object : ReplacementSpan() {
                override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) = size.toInt()

                override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) =
                    draw(canvas, x, (top + bottom) / 2f, size)
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
