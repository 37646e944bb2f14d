/*
 * Makes a one-space text whose replacement span takes up a width given in dp and draws nothing,
 * which leaves a blank gap.
 */
package com.vk.core.utils

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ReplacementSpan
import android.util.TypedValue
import com.vk.core.util.Screen

/** Gaps in a text of a given width. */
object SpaceSpannableUtils {
    /** A gap of width dp. */
    @JvmStatic
    fun space(width: Float): Spannable = SpannableString(" ").apply {
        setSpan(object : ReplacementSpan() {
            // Converts dp to pixels with the system display metrics and rounds, so 8 dp at density
            // 2 gives 16 px.
            override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) =
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().displayMetrics))

            override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
        }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
