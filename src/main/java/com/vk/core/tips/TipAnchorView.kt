package com.vk.core.tips

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.core.drawable.SectionBackground

/**
 * A tip that points at an anchor: laid out above the anchor with its arrow down, or below it
 * (flipped) with its arrow up, distance px away, its middle over the anchor's and kept margin px
 * inside its parent.
 */
class TipAnchorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var anchor = RectF()
    private var flipped = false
    private var margin = 0f
    private var distance = 0

    fun setAnchor(anchor: RectF, flipped: Boolean, background: SectionBackground?, margin: Float, distance: Int) {
        this.anchor = anchor
        this.flipped = flipped
        this.margin = margin
        this.distance = distance
        val arrow = background?.arrowHeight ?: 0
        // The content stays clear of the arrow.
        getChildAt(0)?.let { it.setPadding(it.paddingLeft, if (flipped) arrow else 0, it.paddingRight, if (flipped) 0 else arrow) }
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parentWidth = (parent as? View)?.width ?: return
        val x = (anchor.centerX() - width / 2f).coerceIn(margin, maxOf(margin, parentWidth - width - margin))
        translationX = x - left
        translationY = (if (flipped) anchor.bottom + distance else anchor.top - distance - height) - top
    }
}
