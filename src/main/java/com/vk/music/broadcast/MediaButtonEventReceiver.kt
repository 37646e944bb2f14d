package com.vk.music.broadcast

import android.os.SystemClock

/** Tells a headset key's double click: a press within [DOUBLE_CLICK_MS] of the one before. */
object MediaButtonEventReceiver {
    private const val DOUBLE_CLICK_MS = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val double = lastClick != 0L && now - lastClick < DOUBLE_CLICK_MS
        lastClick = if (double) 0L else now
        return double
    }
}
