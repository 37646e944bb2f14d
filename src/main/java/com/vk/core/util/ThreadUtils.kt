package com.vk.core.util

import android.os.Handler
import android.os.Looper

/** Runs work on the main (UI) thread. */
object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs at once when called on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    /** Fails when called on the main thread, where blocking work must not run. */
    @JvmStatic
    fun assertWorkerThread() = check(Looper.myLooper() != Looper.getMainLooper()) { "Called on the main thread" }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMs: Long) {
        mainHandler.postDelayed(runnable, delayMs)
    }

    /** Always posts, so it runs after the current main-thread work. */
    @JvmStatic
    fun postOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
