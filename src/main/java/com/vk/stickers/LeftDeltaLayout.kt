package com.vk.stickers

import android.content.Context
import android.widget.FrameLayout
import com.vk.core.util.Screen

/**
 * The suggestions strip's frame: its child starts [delta] pixels from the left, less the left
 * size base, so that the callout of its background points at the text field.
 */
class LeftDeltaLayout(context: Context) : FrameLayout(context) {
    private var delta = 0
    private var leftSizeBase = 0f
    private var background: CalloutPopupBackgroundDrawable? = null

    fun setDelta(delta: Int) {
        this.delta = delta
        requestLayout()
    }

    /** How far, in dp, the strip reaches left of the callout. */
    fun setLeftSizeBase(base: Float) {
        leftSizeBase = base
        requestLayout()
    }

    fun setCalloutPopupBackgroundDrawable(drawable: CalloutPopupBackgroundDrawable) {
        background = drawable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child = getChildAt(0) ?: return
        val maxStart = (right - left - paddingRight - child.measuredWidth).coerceAtLeast(paddingLeft)
        val start = (paddingLeft + delta - Screen.dp(leftSizeBase)).coerceIn(paddingLeft, maxStart)
        child.layout(start, paddingTop, start + child.measuredWidth, paddingTop + child.measuredHeight)
        background?.delta = paddingLeft + delta - start
    }
}
