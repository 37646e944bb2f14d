package com.vk.utils.time

import com.vk.utils.time.callbacks.RetryWrapper

/**
 * The server's time: the offset from the device clock that the time resolver last gave; null
 * until it has given one. Each shift is handed to the logger as (last date, new date). A failed
 * resolve is retried up to getMaxRetries() times, waiting longer each time (RetryWrapper).
 */
object ServerClock {
    @Volatile
    private var offset: Long? = null
    private var resolver: ServerTimeResolver? = null
    private var logger: (Long, Long) -> Unit = { _, _ -> }

    @JvmStatic
    fun init(resolver: ServerTimeResolver, logger: (Long, Long) -> Unit) {
        this.resolver = resolver
        this.logger = logger
    }

    /** Asks the resolver for the server time; blocks, so call it off the main thread. */
    @JvmStatic
    fun sync() {
        val resolver = resolver?.takeIf { it.isAvailable() } ?: return
        resolver.resolve(RetryWrapper(resolver, getMaxRetries(), object : ServerTimeResolver.Callback {
            override fun onSuccess(timestamp: Long) {
                val now = System.currentTimeMillis()
                val last = getServerTime() ?: now
                offset = timestamp - now
                logger(last, timestamp)
            }

            override fun onFailure() {}
        }))
    }

    /** The first wait before a retry, in ms; the n-th retry waits n + 1 times as long. */
    @JvmStatic
    fun getRetryDelay() = 1000L

    @JvmStatic
    fun getMaxRetries() = 3

    @JvmStatic
    fun getServerTime(): Long? = offset?.let { System.currentTimeMillis() + it }
}
