package com.vk.core.ui.swipes

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent

/** Settles a swiped row where the finger leaves it: on its left buttons, its content or its right buttons, whichever is nearest. */
class SwipeHelper(private val context: Context) {
    @SuppressLint("ClickableViewAccessibility")
    fun attach(view: ButtonsSwipeView) {
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                val stops = listOf(0, view.initialScrollOffset, view.maxRightScrollOffset)
                val target = stops.minByOrNull { Math.abs(it - view.scrollX) } ?: 0
                view.post { view.smoothScrollTo(target, 0) }
                if (target != view.initialScrollOffset) view.onSwiped()
            }
            false
        }
    }
}
