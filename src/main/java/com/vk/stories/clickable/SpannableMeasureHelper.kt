/*
 * Finds where spans of a given class sit in laid-out text and returns one SpanRectF per line that
 * each span covers. It returns null when the text is not Spanned or has no such spans.
 */
package com.vk.stories.clickable

import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.Spanned

object SpannableMeasureHelper {

    @JvmStatic
    fun <T> extractSpanPositions(layout: Layout, clazz: Class<T>): List<SpanRectF<T>>? {
        val result = (layout.text as? Spanned)?.let { sp ->
            val bounds = Rect()
            sp.getSpans(0, sp.length, clazz).flatMap { span ->
                val spanStart = sp.getSpanStart(span)
                val spanEnd = sp.getSpanEnd(span)
                val text = sp.subSequence(spanStart, spanEnd).toString()
                // A span from offset 5 to 20 whose text wraps at offset 12 gives two rectangles:
                // offsets 5 to 11 on the first line and 12 to 20 on the second.
                val firstLine = layout.getLineForOffset(spanStart)
                val lastLine = layout.getLineForOffset(spanEnd)

                (firstLine..lastLine).map { i ->
                    val startOffset = if (i == firstLine) spanStart else layout.getLineStart(i)
                    val endOffset = if (i == lastLine) spanEnd else layout.getLineEnd(i) - 1
                    layout.getLineBounds(i, bounds)
                    val rect = RectF()
                    // Left and right come from getPrimaryHorizontal plus the line's left bound;
                    // top and bottom span the whole line.
                    rect.left = bounds.left + layout.getPrimaryHorizontal(startOffset)
                    rect.right = bounds.left + layout.getPrimaryHorizontal(endOffset)
                    rect.top = bounds.top.toFloat()
                    rect.bottom = bounds.bottom.toFloat()
                    SpanRectF<T>(span, rect, text)
                }
            }
        }

        return if (result.isNullOrEmpty()) null else result

    }
}
