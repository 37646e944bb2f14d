package com.vk.core.util

import android.os.SystemClock

/** Counts the time that passes while it runs, over its runs; shift moves the count. */
class ElapsedTimeCounter {
    private var elapsed = 0L
    private var startedAt = -1L

    fun start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0) elapsed += SystemClock.elapsedRealtime() - startedAt
        startedAt = -1
    }

    fun elapsed() = elapsed + if (startedAt >= 0) SystemClock.elapsedRealtime() - startedAt else 0

    fun shift(millis: Long) {
        elapsed += millis
    }
}
