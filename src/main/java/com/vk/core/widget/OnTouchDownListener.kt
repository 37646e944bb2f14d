package com.vk.core.widget

import android.view.MotionEvent
import android.view.View

/** Tells its listener of each touch on a view: where it went down (on the screen), moved, lifted or was cancelled (in the view). */
open class OnTouchDownListener(private val listener: Listener) : View.OnTouchListener {
    interface Listener {
        fun onDown(rawX: Int, rawY: Int)

        fun onTouch(view: View, event: MotionEvent)

        fun onMove(x: Int, y: Int)

        fun onUp(x: Int, y: Int)

        fun onCancel(x: Int, y: Int)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        listener.onTouch(view, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> listener.onDown(event.rawX.toInt(), event.rawY.toInt())
            MotionEvent.ACTION_MOVE -> listener.onMove(event.x.toInt(), event.y.toInt())
            MotionEvent.ACTION_UP -> listener.onUp(event.x.toInt(), event.y.toInt())
            MotionEvent.ACTION_CANCEL -> listener.onCancel(event.x.toInt(), event.y.toInt())
        }
        return true
    }
}
