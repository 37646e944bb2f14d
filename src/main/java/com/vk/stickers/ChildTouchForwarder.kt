package com.vk.stickers

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

// Passes up and cancel events on to the layout's first child without consuming them
internal class ChildTouchForwarder(private val layout: FrameLayout) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only up and cancel reach the first child, so it can clear its pressed state; returning
        // false leaves the event to the normal dispatch.
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            val child = layout.getChildAt(0)
            child.dispatchTouchEvent(event)
        }
        return false
    }
}
