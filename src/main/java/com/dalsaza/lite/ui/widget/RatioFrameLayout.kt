/*
 * Each setter stores its value and asks for a new layout. onMeasure then swaps one measure spec
 * for an exact size derived from the other's size, and leaves measuring to FrameLayout while ratio
 * is zero or below.
 */
package com.dalsaza.lite.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame whose height is its width times ratio (orientation 0), or whose width is its height times ratio (1). */
class RatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var ratio = 0f
    private var orientation = 0

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (orientation == 0) {
            // For a 300 px width and ratio 0.5 the height is exactly 150 px; the product is
            // truncated toward zero.
            val height = (MeasureSpec.getSize(widthMeasureSpec) * ratio).toInt()
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            // Any orientation other than 0 takes this branch.
            val width = (MeasureSpec.getSize(heightMeasureSpec) * ratio).toInt()
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }
}
