package com.vk.core.ui.swipes

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * A row that swipes sideways to show its buttons: the left ones, the content (the row's width),
 * the right ones, in one line. At rest it shows the content.
 */
class ButtonsSwipeView(context: Context) : HorizontalScrollView(context) {
    /** Told when the user swiped the row. */
    interface SwipeListener {
        fun onSwiped(view: ButtonsSwipeView)
    }

    val container = LinearLayout(context)
    private var swipeListener: SwipeListener? = null

    var contentView: View? = null
        set(value) {
            field = value
            rebuild()
        }
    var leftViews: MutableList<View> = ArrayList()
        set(value) {
            field = ArrayList(value)
            rebuild()
        }
    var rightViews: MutableList<View> = ArrayList()
        set(value) {
            field = ArrayList(value)
            rebuild()
        }

    /** The scroll that shows the content. */
    val initialScrollOffset get() = leftViews.sumOf { it.width }

    /** The scroll that shows the right buttons whole. */
    val maxRightScrollOffset get() = initialScrollOffset + rightViews.sumOf { it.width }

    init {
        isHorizontalScrollBarEnabled = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setSwipeListener(listener: SwipeListener) {
        swipeListener = listener
    }

    internal fun onSwiped() = swipeListener?.onSwiped(this)

    private fun rebuild() {
        container.removeAllViews()
        leftViews.forEach { container.addView(it) }
        contentView?.let { container.addView(it, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        rightViews.forEach { container.addView(it) }
        post { scrollToInitialPositionWithoutAnimation() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentView?.let { content -> if (content.layoutParams?.width != w) post { content.layoutParams = content.layoutParams.apply { width = w } } }
    }

    fun scrollToInitialPosition() = smoothScrollTo(initialScrollOffset, 0)

    fun scrollToInitialPositionWithoutAnimation() = scrollTo(initialScrollOffset, 0)
}
