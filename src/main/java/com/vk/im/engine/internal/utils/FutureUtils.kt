package com.vk.im.engine.internal.utils

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object FutureUtils {
    /** Waits at most timeoutMs for the future to finish; throws when it fails or the time runs out. */
    @JvmStatic
    fun await(future: Future<*>, timeoutMs: Long) {
        future.get(timeoutMs, TimeUnit.MILLISECONDS)
    }
}
