/*
 * Maps a touch's height on this view to a list position and jumps the attached list there. Touches
 * do nothing until attachTo, and after release they are ignored again. The dragging flag is true
 * from down until up or cancel.
 */
package com.vk.stories.archive.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thumb at the list's edge: dragged, it scrolls the list to the same share of its length; shown
 * while the list moves, hidden (faded) on request. The callback hears when a drag ends.
 */
class StoryArchiveFastScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface FastScrollCallback {
        fun onScrollFinished()
    }

    private var recyclerView: RecyclerView? = null
    private var callback: FastScrollCallback? = null
    private var dragging = false

    fun isDragging() = dragging

    fun setCallback(callback: FastScrollCallback) {
        this.callback = callback
    }

    fun attachTo(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun release() {
        recyclerView = null
    }

    fun show() {
        visibility = VISIBLE
        animate().alpha(1f).setDuration(150).start()
    }

    fun hide(animated: Boolean) {
        // Without animation the alpha is left as it was; show sets it back to 1.
        if (animated) animate().alpha(0f).setDuration(300).withEndAction { visibility = GONE }.start() else visibility = GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dragging = true
                val count = list.adapter?.itemCount ?: 0
                // A touch at 250 px on a 1000 px view over 101 items goes to position 25. The
                // height is taken as at least 1 so an unmeasured view doesn't divide by zero, and
                // a touch outside the view is clamped to the ends.
                if (count > 0) list.scrollToPosition(((event.y / height.coerceAtLeast(1)).coerceIn(0f, 1f) * (count - 1)).toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                callback?.onScrollFinished()
            }
        }
        // Once a list is attached, every touch is consumed.
        return true
    }
}
