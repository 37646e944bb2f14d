/*
 * Stacks children vertically from the bottom up, with the last child at the bottom and each child
 * placed at the start padding. The spacing in each child's StackLayoutParams, read from layout
 * attributes, pulls the child above it down by that many pixels, so positive values make
 * neighbours overlap. onMeasure and onLayout walk the children in the same reverse order and skip
 * GONE children, so the measured height matches the laid-out stack.
 */
package com.vk.stories.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dalsaza.lite.StyleableAttrs

class VerticalStackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ViewGroup(context, attrs, defStyleAttr) {

    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        // Children inflated from XML get StackLayoutParams and so carry a spacing. The as? casts
        // elsewhere treat any other params as spacing 0.
        return StackLayoutParams(getContext(), attrs)
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Every child starts at paddingStart and keeps its measured width, with no horizontal
        // gravity.
        val left = paddingStart
        // Starts at the bottom edge in local coordinates, minus the bottom padding. Top padding is
        // not consulted, so a stack taller than the view extends above it.
        var nextBottom = b - t - paddingBottom
        var i = childCount - 1
        while (i >= 0) {
            val child = getChildAt(i)
            var spacing = 0
            val lastParams = child.layoutParams as? StackLayoutParams
            if (lastParams != null) {
                spacing = lastParams.spacing.toInt()
            }
            if (child.visibility != GONE) {
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                child.layout(left, nextBottom - childHeight, childWidth + left, nextBottom)
                // With a 100 px child and spacing 20, the next child up ends 20 px below this
                // child's top, so they overlap by 20 px. A negative spacing leaves a gap instead.
                nextBottom -= childHeight - spacing
            }
            i--
        }
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Children are measured with the parent's own specs, unchanged.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var maxWidth = 0
        var maxHeight = 0
        // Holds the spacing of the last visible child visited, which is the one below. For
        // example, a 100 px bottom child with spacing 20 under an 80 px child gives 100 + 80 − 20
        // = 160 before padding.
        var spacing = 0
        var i = childCount - 1
        while (i >= 0) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                maxWidth = Math.max(maxWidth, child.measuredWidth)
                // The spacing of the visible child below is subtracted, so the bottom child
                // adds no overlap; this keeps the total in line with onLayout.
                maxHeight -= spacing
                maxHeight += child.measuredHeight
                spacing = 0
                val lastParams = child.layoutParams as? StackLayoutParams
                if (lastParams != null) {
                    spacing = lastParams.spacing.toInt()
                }
            }
            i--
        }
        maxWidth += paddingLeft + paddingRight
        maxHeight += paddingTop + paddingBottom
        // An EXACTLY spec replaces the content size. AT_MOST is not applied, so the result can
        // exceed the given size.
        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            maxHeight = heightSize
        }
        setMeasuredDimension(maxWidth, maxHeight)
    }

    class StackLayoutParams @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : LayoutParams(context, attrs) {
        var spacing: Float = 0.toFloat()
            private set

        init {
            // The spacing is read as a dimension at index 0 of StyleableAttrs.VerticalStackLayout
            // and defaults to 0. The finally block recycles the TypedArray even if reading throws.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.VerticalStackLayout)
            try {
                spacing = typedArray.getDimension(0, 0f)
            } finally {
                typedArray.recycle()
            }
        }
    }
}
