package com.dalsaza.lite.audio.utils

import android.os.Handler
import android.os.Looper

/** Runs a task on the main thread after a delay, then at each period, until cancelled. */
class Timer private constructor(private val task: Runnable, private val periodMs: Long) : Runnable {
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        task.run()
        handler.postDelayed(this, periodMs)
    }

    fun cancel() {
        handler.removeCallbacks(this)
    }

    companion object {
        @JvmStatic
        fun schedule(task: Runnable, delayMs: Long, periodMs: Long) = Timer(task, periodMs).apply { handler.postDelayed(this, delayMs) }
    }
}
