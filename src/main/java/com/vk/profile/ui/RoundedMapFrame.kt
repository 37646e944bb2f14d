/*
 * Draws a thin rounded border in the divider colour around its children and clips their drawing to
 * a slightly smaller rounded rectangle. onMeasure rebuilds both paths from the measured size.
 * onDraw then fills the outer shape and narrows the clip to the inner one.
 */
package com.vk.profile.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.dalsaza.lite.R

internal class RoundedMapFrame(
        applicationContext: Context,
        context: Context
) : FrameLayout(context) {

    private val paint: Paint
    private val clipPath = Path()
    private val strokePath = Path()
    private val radius = Screen.dpFloat(2f)
    private val paintWidth = Screen.dpFloat(0.5f)
    private val rect = RectF()

    init {
        // FrameLayout skips onDraw by default, and clearing this flag lets the border path be
        // drawn.
        setWillNotDraw(false)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = applicationContext.getColorCompat(R.color.divider)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(strokePath, paint)
        // The outer rounded rectangle is filled first and the clip is set afterwards, so anything
        // drawn inside the clip leaves a paintWidth-wide ring of the divider colour showing at the
        // edges.
        canvas.clipPath(clipPath)

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        strokePath.reset()
        clipPath.reset()
        rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        strokePath.addRoundRect(rect, radius, radius, Path.Direction.CW)

        // The inner shape shrinks by paintWidth on every side. For example, with paintWidth at 1
        // px, a 100x50 frame clips to x 1..99 and y 1..49.
        rect.inset(paintWidth, paintWidth)
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }
}
