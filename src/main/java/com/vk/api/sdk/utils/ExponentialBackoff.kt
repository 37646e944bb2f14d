package com.vk.api.sdk.utils

/**
 * Delays between retries: none before the first try, then from minDelayMs up, multiplied by
 * factor after each error, to at most maxDelayMs.
 */
class ExponentialBackoff(
    private val minDelayMs: Long = 500,
    private val maxDelayMs: Long = 60_000,
    private val factor: Double = 1.5,
) {
    var delayMs = 0L
        private set

    fun reset() {
        delayMs = 0
    }

    fun shouldWait() = delayMs > 0

    fun onError() {
        delayMs = if (delayMs == 0L) minDelayMs else minOf((delayMs * factor).toLong(), maxDelayMs)
    }
}
