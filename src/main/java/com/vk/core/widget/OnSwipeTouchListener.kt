package com.vk.core.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Also tells its swipe listener of a swipe: a finger lifted further than the distance (in pixels)
 * from where it went down, in the direction it mostly went.
 */
class OnSwipeTouchListener(context: Context, private val distance: Int, listener: OnTouchDownListener.Listener) : OnTouchDownListener(listener) {
    interface SwipeListener {
        fun onSwipeDown(): Boolean

        fun onSwipeUp(): Boolean

        fun onSwipeLeft(): Boolean

        fun onSwipeRight(): Boolean
    }

    private var swipeListener: SwipeListener? = null
    private var downX = 0f
    private var downY = 0f

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        super.onTouch(view, event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = event.rawX
            downY = event.rawY
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            val dx = event.rawX - downX
            val dy = event.rawY - downY
            val swipe = swipeListener ?: return true
            when {
                abs(dy) >= abs(dx) && abs(dy) > distance -> if (dy > 0) swipe.onSwipeDown() else swipe.onSwipeUp()
                abs(dx) > distance -> if (dx > 0) swipe.onSwipeRight() else swipe.onSwipeLeft()
            }
        }
        return true
    }
}
