package com.vk.stickers

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

// A touch listener that passes events to a gesture detector but does not consume them
internal class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return false
    }
}
