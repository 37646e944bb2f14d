package com.vk.stories.clickable

import android.graphics.Paint
import android.text.TextPaint

/**
 * Measures single-line text width with a private copy of the given paint, so changing the text
 * size here leaves the caller's paint untouched.
 */
class SingleLineTextMeasureHelper(paint: Paint) {

    private val textPaint = TextPaint(paint)

    private fun measureAtSize(text: () -> String, size: Int): Float {
        textPaint.textSize = size.toFloat()
        return textPaint.measureText(text())
    }

    /**
     * BinarySearch-полагается на что последовательность отсортирована от минимума до максимума,
     * тем самым проверяя средний элемент на соответствие максимуму возможной ширины.
     *
     * Найти максимальный размер шрифта, соответствующий ограничениям по ширине
     */
    fun findBestTextSize(lowerIndex: Int, upperIndex: Int, text: () -> String, maxWidth: Int): Int {
        var lower = lowerIndex
        // The upper bound is exclusive, so sizes from lowerIndex to upperIndex - 1 are tried.
        var upper = upperIndex - 1
        var result = lowerIndex
        while (lower <= upper) {
            // Addition binds tighter than ushr, so this is (lower + upper) >>> 1, which stays
            // correct even if the sum overflows Int.
            val mid = lower + upper ushr 1
            val midValSpace = measureAtSize(text, mid) - maxWidth

            // midValSpace < 0
            if (midValSpace < 0) {
                result = lower
                lower = mid + 1
                // midValSpace > 0
            } else if (midValSpace > 0) {
                // The size that is too wide is dropped, and the next smaller size becomes the
                // candidate.
                result = mid - 1
                upper = mid - 1
                // midValSpace == 0
            } else {
                result = mid
                break
            }
        }
        return result
    }

    /**
     * True only when there is at least one size between the two bounds, e.g. 10 and 12 gives true,
     * 10 and 11 gives false.
     */
    fun canDecrease(upperIndex: Int, lowerIndex: Int) = upperIndex - 1 > lowerIndex

    companion object
}
