/*
 * Draws a row of equal rounded bars, one per story, over a translucent white track. Each bar
 * before the current one is filled white when fillPreviousSections is true, the current bar is
 * filled up to its progress, and later bars show only the track. Each setter only stores its value
 * and invalidates, so callers can set the count, the index and the progress in any order before
 * the next draw. The height is fixed at 3 dp plus the vertical padding, and the width comes from
 * the parent's spec.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen

/**
 * The stories' progress: a bar per section side by side; those before the current one full (or
 * empty unless fillPreviousSections), the current one filled to its progress.
 */
class StoryProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var sectionPadding = Screen.dp(4)
    var sectionRadius = Screen.dp(1)
    var fillPreviousSections = true
    private var sectionCount = 0
    private var currentSection = 0
    private var progress = 0f
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 255, 255, 255) }
    private val full = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()

    fun setSectionCount(count: Int) {
        sectionCount = count
        invalidate()
    }

    fun setCurrentSection(section: Int) {
        currentSection = section
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Values outside 0..1 are clamped, so the filled part of the current bar stays within its
        // track.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Screen.dp(3) + paddingTop + paddingBottom)

    override fun onDraw(canvas: Canvas) {
        // With no sections the width below would divide by zero, so nothing is drawn.
        if (sectionCount == 0) return
        // Gaps sit before the first bar, between the bars and after the last one. With 3 sections,
        // 4 px gaps and 316 px of inner width, each bar is (316 − 4·4) / 3 = 100 px wide.
        val width = (width - paddingLeft - paddingRight - sectionPadding * (sectionCount + 1)).toFloat() / sectionCount
        for (i in 0 until sectionCount) {
            val left = paddingLeft + sectionPadding + i * (width + sectionPadding)
            rect.set(left, paddingTop.toFloat(), left + width, (height - paddingBottom).toFloat())
            canvas.drawRoundRect(rect, sectionRadius.toFloat(), sectionRadius.toFloat(), empty)
            val filled = when {
                i < currentSection -> if (fillPreviousSections) 1f else 0f
                i == currentSection -> progress
                else -> 0f
            }
            if (filled > 0f) {
                // The same rect is reused and only its right edge moves, so the white fill starts
                // exactly where the track starts.
                rect.right = left + width * filled
                canvas.drawRoundRect(rect, sectionRadius.toFloat(), sectionRadius.toFloat(), full)
            }
        }
    }
}
