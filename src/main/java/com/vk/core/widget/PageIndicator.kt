/*
 * Draws one dot per page, centred in the view, with the current page's dot darker; the setters
 * only store their values and ask for a redraw.
 */
package com.vk.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen

/** A row of dots, one a page, the current page's filled. */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var count = 0
    private var current = 0
    private val radius = Screen.dp(3f).toFloat()
    private val gap = Screen.dp(12f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCountOfPages(count: Int) {
        this.count = count
        invalidate()
    }

    @Suppress("UNUSED_PARAMETER")
    fun setCurrentPage(page: Int, animate: Boolean) {
        current = page
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The gap runs from centre to centre: a width of 100, three pages and a 12 px gap give
        // centres 38, 50 and 62.
        val start = (width - gap * (count - 1)) / 2
        for (i in 0 until count) {
            // A current page outside 0 until count leaves every dot light.
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + gap * i, height / 2f, radius, paint)
        }
    }
}
