package com.vk.core.util

import android.os.SystemClock

/** Lets an action through once a timeout: a check within it of the last one let through is locked. */
class TimeoutLock(private val timeoutMs: Long) {
    private var lastPassed = 0L

    fun isLocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastPassed != 0L && now - lastPassed < timeoutMs) return true
        lastPassed = now
        return false
    }
}
